/*
 * Shows one user's trend feed in a pull-to-refresh list, under a header with the avatar and
 * nickname, plus a popup menu for liking or commenting on a post. On creation it fills the list
 * from a locally cached first-page response, registers a receiver for new-trend broadcasts and
 * starts a refresh. fetchTrends sends the page counter to the server, and responses pass through
 * handleTrendsResponse, which caches page 1, replaces or appends list items and advances the page.
 * showPopup records selectedPosition, which the like action in onClick and postComment read to
 * pick the target trend.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.adapter.UserTrendsAdapter;
import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.view.SimpleCommentView;
import cn.pelvora.xy.view.XListView;
import cn.pelvora.xy.model.FeedItem;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTrendsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    private Button trendsButton;
    protected UserTrendsAdapter adapter; // 适配器
    private Button backButton;

    UserTrendsActivity context;

    private ImageView avatarView;
    protected XListView listView;
    AppPreferences userSession;
    private DisplayImageOptions imageOptions;
    private TextView nicknameText;
    private Button otherUserButton;

    private TrendAddReceiver trendsReceiver;
    public String username, nickname, avatar;
    private PopupWindow popupWindow;
    private ImageView likeButton;
    private ImageView commentButton;
    SimpleCommentView commentView;

    /**
     * Next page to request; starts at 1 and is advanced by handleTrendsResponse after each
     * non-empty response.
     */
    int page = 1;
    /**
     * Time of the last first-page load from the network, restored from the cached response when it
     * carries one.
     */
    Date lastRefreshTime = new Date();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private TextView titleText;
    /**
     * Used by showPopup: the menu is placed 236 pixels left of the anchor, and its top sits 33
     * pixels above the anchor's vertical midpoint.
     */
    private int popupOffsetX = 236;
    private int popupOffsetY = 66;
    /**
     * Adapter position of the trend the popup was last opened for; read by the like action and by
     * postComment.
     */
    int selectedPosition = 0;

    /**
     * Static helpers give the listener classes access to this state; with page at 1, the next
     * handled response counts as the first page, so it is cached and replaces the list.
     */
    static void resetPage(UserTrendsActivity activity) {
        activity.page = 1;
    }

    // Posts a comment on the trend selected through the popup menu
    static void postComment(UserTrendsActivity activity, String content) {
        // Checks run in order: no network, an empty adapter, a selectedPosition past the end or a
        // null item each show a toast and send nothing.
        if (!activity.userSession.isNetworkAvailable()) {
            Toast.makeText(activity.context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
        } else if (activity.adapter.isEmpty()) {
            Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
        } else if (activity.selectedPosition >= activity.adapter.getCount()) {
            Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
        } else {
            FeedItem trend = (FeedItem) activity.adapter.getItem(activity.selectedPosition);
            if (trend == null) {
                Toast.makeText(activity.context, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
            } else {
                // The progress dialog is passed to CommentResponseHandler together with the
                // activity.
                ProgressDialog commentingDialog = ProgressDialog.show(
                        activity.context, "", "正在发布评论，请稍后...", true, true);
                commentingDialog.show();
                RequestParams params = new RequestParams();
                params.put("content", content);
                params.put("userid", activity.userSession.getUserId());
                params.put("objtype", "1");
                // The target is named by the trend's id, with objtype fixed at "1" and the current
                // session user as author.
                params.put("objid", String.valueOf(trend.getId()));
                UserApi.addComment(params, new CommentResponseHandler(activity, commentingDialog));
            }
        }
    }

    /**
     * Network replies enter here with cache=true, so a first-page response is saved and
     * lastRefreshTime updated, unlike the cached load in onCreate.
     */
    static void handleAndCacheTrends(UserTrendsActivity activity, JSONObject result) throws JSONException {
        activity.handleTrendsResponse(result, true);
    }

    /**
     * Same steps as onBackPressed: close the panel if it is open, hide the keyboard, then make the
     * comment view invisible; nothing happens when it is already hidden.
     */
    static void hideCommentView(UserTrendsActivity activity) {
        if (activity.commentView != null && activity.commentView.getVisibility() == View.VISIBLE) {
            if (activity.commentView.getPanelVisibility() == View.VISIBLE) {
                activity.commentView.hidePanel();
            }
            activity.commentView.hideSoftInput();
            activity.commentView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The default avatar shows while loading, for an empty URI and on failure; images are
        // cached in memory and on disk as RGB_565 bitmaps.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        setContentView(R.layout.activity_trends);
        userSession = AppPreferences.getInstance(this);

        ///// 点赞和评论操作选择
        View popupWindowView = LayoutInflater.from(context).inflate(
                R.layout.cell_trend_menu, null);
        likeButton = (ImageView) popupWindowView.findViewById(R.id.trendMenuLike);
        commentButton = (ImageView) popupWindowView.findViewById(R.id.trendMenuComment);
        likeButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);

        // The popup does not take focus, so the activity keeps key input while the like and
        // comment buttons remain touchable.
        PopupWindow tmpPopupWindow = new PopupWindow(popupWindowView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tmpPopupWindow.setAnimationStyle(R.style.PopupTrendMenuAnimation);
        tmpPopupWindow.setFocusable(false);
        tmpPopupWindow.setTouchable(true);
        tmpPopupWindow.setOutsideTouchable(true);
        this.popupWindow = tmpPopupWindow;

        listView = (XListView) findViewById(R.id.trendsList);
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.activity_trends_header, null);
        avatarView = (ImageView) headerView.findViewById(R.id.trendsHeaderAvatar);
        nicknameText = (TextView) headerView.findViewById(R.id.trendsHeaderNickname);

        adapter = new UserTrendsAdapter(context);
        // The header is added before setAdapter, which older ListView versions require; load-more
        // starts disabled until a full page arrives.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.enablePullRefresh();
        listView.setPullLoadEnable(false);
        listView.setOnItemLongClickListener(this);
        listView.setXListViewListener(new UserTrendsListener(this));
        commentView = (SimpleCommentView) findViewById(R.id.trendsComment);
        commentView.setOnSendListener(new CommentSendListener(this));

        trendsButton = (Button) findViewById(R.id.trendsSubmitButton);
        trendsButton.setOnClickListener(new TrendsButtonListener(this));
        titleText = (TextView) findViewById(R.id.trendsTitle);
        backButton = (Button) findViewById(R.id.backButton);
        otherUserButton = (Button) findViewById(R.id.trendsOtherUserButton);
        backButton.setOnClickListener(new TrendsBackClickListener(this));

        listView.setOnTouchListener(new TrendsTouchListener(this));

        // Without extras, username, nickname and avatar stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.username = extras.getString("username");
            this.nickname = extras.getString("nickname");
            this.avatar = extras.getString("avatar");
        }

        this.nicknameText.setText(nickname);
        if (TextUtils.isEmpty(avatar)) {
            this.avatarView.setBackgroundResource(R.drawable.default_avatar);
        } else {
            // The default avatar is set as the background, and the loaded image is displayed over
            // it by ImageLoader.
            this.avatarView.setBackgroundResource(R.drawable.default_avatar);
            // A small variant is requested by appending "_s" and the lowercased extension, so
            // "pics/a.JPG" becomes "pics/a.JPG_s.jpg".
            String imgUrl = avatar;
            if (imgUrl.contains(".")) {
                int pos = imgUrl.lastIndexOf(".");
                String ext = imgUrl.substring(pos).toLowerCase(AppConfig.locale);
                imgUrl += "_s" + ext;
            }
            imageLoader.displayImage(imgUrl, this.avatarView, imageOptions);
        }
        this.avatarView.setOnClickListener(new UserTrendsOpenListener(this));

        // For the session user's own feed the title changes and trendsButton gets MyTrendsListener
        // in place of TrendsButtonListener; for anyone else, otherUserButton is wired and shown
        // instead.
        if (userSession.getUserId().equals(username)) {
            titleText.setText("我的动态");
            trendsButton.setOnClickListener(new MyTrendsListener(this));
            trendsButton.setVisibility(View.VISIBLE);
        } else {
            otherUserButton.setOnClickListener(new UserProfileOpenListener(this));
            otherUserButton.setVisibility(View.VISIBLE);
        }

        // The cached response stored under "user_trend_list_" plus the username, with type 3,
        // fills the list before the network replies. It is parsed with cache=false so it is not
        // written back, and page is left at 2 if it held any items. A missing or unreadable cache
        // is ignored.
        try {
            ComponentCacheInfo cacheInfo = BaseBiz.findComponentCacheInfo("user_trend_list_"+username, (short)3);
            if(cacheInfo != null){
                JSONObject cacheResult = new JSONObject(cacheInfo.getValue());
                if(cacheResult.getBoolean("success")){
                    if(cacheResult.has("lastRefreshTime")){
                        lastRefreshTime = ParseUtil.parseDate(cacheResult.getString("lastRefreshTime"), "yyyy-MM-dd HH:mm:ss");
                        // A date that fails to parse falls back to the current time.
                        if(lastRefreshTime == null) {
                            lastRefreshTime = new Date();
                        }
                    }
                    handleTrendsResponse(cacheResult, false);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This receiver is unregistered in onDestroy, so the two calls must stay paired.
        trendsReceiver = new TrendAddReceiver(this);
        IntentFilter intentFilter = new IntentFilter(
                "cn.pelvora.xy.trends.add");
        this.registerReceiver(trendsReceiver, intentFilter);

        // The refresh starts after any cached items are already on screen.
        listView.startRefresh();
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(trendsReceiver);
        ActivityTracker.removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public final void fetchTrends()
    {
        // Without network, both the refresh and the load-more indicators are stopped so the list
        // does not stay in a loading state.
        if (!userSession.isNetworkAvailable()) {
            Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
            listView.stopRefresh();
            listView.stopLoadMore();
        } else {
            // Sends the current page, the viewed user and the session user as owner;
            // TrendsRefreshHandler receives the reply.
            RequestParams params = new RequestParams();
            params.put("page", "" + page);
            params.put("userid", this.username);
            params.put("owner", userSession.getUserId());
            UserApi.listUserTrends(params, new TrendsRefreshHandler(this));
        }
    }

    final void dismissPopup()
    {
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent, View view, int position, long id)
    {
        // Returning false leaves long presses unconsumed; no long-press action is taken here.
        return false;
    }

    /**
     * An open popup is dismissed first and then shown again at the new anchor. For example, an
     * anchor at screen (500, 800) with height 60 puts the menu at x = 500 - 236 = 264 and y = 800
     * - 33 + 30 = 797.
     */
    public final void showPopup(View anchorView, int position) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        this.popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                location[0] - popupOffsetX,
                location[1] - popupOffsetY / 2 + anchorView.getHeight() / 2);
        popupWindow.update();
        selectedPosition = position;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            // The popup closes before validation; each failed check shows a toast and breaks out
            // without sending a request.
            case R.id.trendMenuLike:
                dismissPopup();
                if (!userSession.isNetworkAvailable()) {
                    Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (adapter.isEmpty()) {
                    Toast.makeText(context, "发布赞一下失败~~~", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (this.selectedPosition >= adapter.getCount()) {
                    Toast.makeText(context, "发布赞一下失败~~~", Toast.LENGTH_SHORT).show();
                    break;
                }
                FeedItem trend = (FeedItem) adapter.getItem(this.selectedPosition);
                if (trend == null) {
                    Toast.makeText(context, "发布赞一下失败~~~", Toast.LENGTH_SHORT).show();
                    break;
                }
                final ProgressDialog addingDialog = ProgressDialog.show(
                        context, "", "正在赞一下，请稍后...", true, true);
                addingDialog.show();
                RequestParams params = new RequestParams();
                params.put("userid", userSession.getUserId());
                params.put("objid", String.valueOf(trend.getId()));
                // The progress dialog is passed to LikeResponseHandler together with the activity.
                UserApi.addTrendFavorite(params, new LikeResponseHandler(this, addingDialog));
                break;

            case R.id.trendMenuComment:
                dismissPopup();
                // This only reveals the comment view; sending goes through the listener set on
                // commentView in onCreate.
                if(commentView != null && commentView.getVisibility() != View.VISIBLE) {
                    commentView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void handleTrendsResponse(JSONObject result, boolean cache) throws JSONException
    {
        JSONArray trends = result.getJSONArray("trends");
        if(trends != null){
            // Only a network first page is cached; the cache entry is created on first use, and
            // later saves overwrite its value and update time.
            if(cache && page == 1){
                ComponentCacheInfo cacheInfo = BaseBiz.findComponentCacheInfo("user_trend_list_" + this.username, (short)3);
                if (cacheInfo == null) {
                    cacheInfo = new ComponentCacheInfo();
                    cacheInfo.setType((short) 3);
                    cacheInfo.setKey("user_trend_list_" + this.username);
                }
                cacheInfo.setValue(result.toString());
                cacheInfo.setUpdateTime(new Date());
                BaseBiz.saveComponentCacheInfo(cacheInfo);
            }

            List<FeedItem> datas = new ArrayList<FeedItem>();
            for (int i = 0; i < trends.length(); i++) {
                JSONObject trendItem = trends.getJSONObject(i);
                datas.add(new FeedItem(trendItem));
            }
            // A page of fewer than 20 items is treated as the last and turns load-more off, while
            // exactly 20 turns it on. On page 1 the adapter is cleared so the new items replace
            // the old ones.
            if (page == 1) {
                if (cache) lastRefreshTime = new Date();
                if (datas.size() < 20){
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                if (!adapter.isEmpty()) {
                    adapter.clear();
                }
            } else if (datas.size() < 20){
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
            // The page advances only on a non-empty result, so an empty reply leaves the same page
            // to be requested again. For example, page 1 with 20 items moves to page 2 with
            // load-more on, and page 2 with 7 items moves to page 3 with load-more off.
            if(datas.size() > 0) {
                page++;
                adapter.addItems(datas);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // A visible comment view absorbs the back press; only when it is hidden does the activity
        // finish with the close animation.
        if(commentView != null && commentView.getVisibility() == View.VISIBLE) {
            if(commentView.getPanelVisibility() == View.VISIBLE){
                commentView.hidePanel();
            }
            commentView.hideSoftInput();
            commentView.setVisibility(View.INVISIBLE);
            return;
        }
        this.finish();
        this.overridePendingTransition(R.anim.activity_close_enter,
                R.anim.activity_close_exit);
    }
}
