/*
 * Shows a paged feed of trends, with an optional advert banner, in a pull-to-refresh list, and
 * lets the user like or comment on a row through a small popup. onCreateView draws the cached
 * first page at once, and onResume then starts a refresh. The list listener runs loadData using
 * the shared page counter, and renderTrends turns a reply into rows. showActionPopup records
 * selectedPosition, which the like and comment paths later read to pick the item.
 */
package cn.pelvora.xy.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.pelvora.chat.MainTabActivity;
import cn.pelvora.chat.R;
import cn.pelvora.xy.adapter.TrendsAdapter;
import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.model.FeedItem;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.SimpleCommentView;
import cn.pelvora.xy.view.XListView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendsFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	protected View rootView = null;
	protected XListView listView;
	protected TrendsAdapter adapter;

	/**
	 * Set true by loadData. While it is true, onResume starts no further refresh.
	 */
	protected boolean loading = false;
	/**
	 * The next page to request, starting at 1. A refresh resets it to 1, and renderTrends advances
	 * it after each non-empty page.
	 */
	int page = 1;
	protected FragmentActivity activity;
	AppPreferences session;
	private Button publishButton;
	private PopupWindow actionPopup;
	private ImageView likeIcon;
	private ImageView commentIcon;

	private ImageView adBanner;
	private DisplayImageOptions imageOptions;

	SimpleCommentView commentView;
	Date lastRefreshTime = new Date();

	/**
	 * Pixel offsets used by showActionPopup to place the popup left of its anchor and centred on
	 * it vertically.
	 */
	private int popupOffsetX = 236;
	private int popupOffsetY = 66;

	/**
	 * The adapter position of the row whose popup was last opened. Like and comment read it later
	 * and check it against the adapter count.
	 */
	int selectedPosition = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Filled from the advinfo object of a first-page reply. A reply without id or type keeps the
	 * previous value.
	 */
	String advId = "";
	String advType = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();

		adapter = new TrendsAdapter(activity, this);
		session = AppPreferences.getInstance(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		// The popup is built once here rather than per row, so showing it for a new row first
		// dismisses the old one.
		View contentView = inflater.inflate(R.layout.trends_action_popup, null);

		likeIcon = (ImageView) contentView.findViewById(R.id.like);
		likeIcon.setOnClickListener(this);

		commentIcon = (ImageView) contentView.findViewById(R.id.comment);
		commentIcon.setOnClickListener(this);

		PopupWindow popup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setAnimationStyle(R.style.PopupAnimation_TrendsActionMenu);
		popup.setFocusable(false);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);

		actionPopup = popup;

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_ic)
				.showImageForEmptyUri(R.drawable.default_ic)
				.showImageOnFail(R.drawable.default_ic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.trends_fragment, container,
					false);
			listView = (XListView) rootView.findViewById(R.id.trendsListView);

			View headerView = inflater.inflate(
					R.layout.trends_header_fragment, null);
			adBanner = (ImageView) headerView.findViewById(R.id.advertBanner);
			adBanner.setOnClickListener(new AdvertClickListener(this));

			commentView = (SimpleCommentView) rootView
					.findViewById(R.id.comment_view);
			commentView.setOnSendListener(new CommentSendListener(this));

			listView.addHeaderView(headerView);
			listView.setAdapter(adapter);
			listView.enablePullRefresh();
			listView.setPullLoadEnable(false);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);

			listView.setXListViewListener(new TrendsListListener(this));

			listView.setOnTouchListener(new TrendsListTouchListener(this));

			rootView.setOnTouchListener(new TrendsRootTouchListener(this));

			rootView.setOnClickListener(new TrendsRootClickListener(this));

			publishButton = (Button) rootView.findViewById(R.id.publishButton);
			publishButton.setOnClickListener(new PublishClickListener(this));

			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);

			// The cache key is trends_list_ plus the uid, with type 3, the same pair that
			// renderTrends writes. Any failure, such as malformed cached JSON, only prints a trace
			// and leaves the list empty until the network refresh.
			try {
				ComponentCacheInfo componentCacheInfo = BaseBiz
						.findComponentCacheInfo(
								"trends_list_" + session.getUid(),
								(short) 3);
				if (componentCacheInfo != null) {
					JSONObject response = new JSONObject(
							componentCacheInfo.getValue());
					if (response.getBoolean("success")) {
						if (response.has("lastRefreshTime")) {
							lastRefreshTime = ParseUtil
									.parseDate(
											response.getString("lastRefreshTime"),
											"yyyy-MM-dd HH:mm:ss");

							if (lastRefreshTime == null) {
								lastRefreshTime = new Date();
							}
						}

						// cache=false, so this data is not written back. page is 1 here and
						// becomes 2 if there are rows, but the refresh started from onResume
						// resets it to 1.
						renderTrends(response, false);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return rootView;
	}

	/**
	 * Turns one list reply into rows. On page 1 it saves the raw reply when cache is true, sets up
	 * or hides the banner, and clears the old rows. On every page it enables load-more only when
	 * at least 20 rows came back.
	 */
	void renderTrends(JSONObject response, boolean cache)
			throws JSONException {
		JSONArray trends = response.getJSONArray("trends");

		if (trends == null) {
			return;
		}

		if (cache && page == 1) {
			ComponentCacheInfo componentCacheInfo = BaseBiz
					.findComponentCacheInfo("trends_list_"
							+ session.getUid(),
							(short) 3);

			if (componentCacheInfo == null) {
				componentCacheInfo = new ComponentCacheInfo();
				componentCacheInfo
						.setType((short) 3);
				componentCacheInfo.setKey("trends_list_"
						+ session.getUid());
			}

			componentCacheInfo.setValue(response.toString());
			componentCacheInfo.setUpdateTime(new Date());
			BaseBiz.saveComponentCacheInfo(componentCacheInfo);
		}

		if (page == 1) {
			if (response.has("advinfo")) {
				JSONObject advertInfo = response.getJSONObject("advinfo");

				if (advertInfo != null) {
					String imageUrl = advertInfo.getString("imgurl");
					if (!TextUtils.isEmpty(imageUrl)) {
						adBanner.setVisibility(View.VISIBLE);
						adBanner.setWillNotDraw(false);
						ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();

						int imgWidth = advertInfo.has("width") ? advertInfo
								.getInt("width") : 0;
						int imgHeight = advertInfo.has("height") ? advertInfo
								.getInt("height") : 0;
						// A missing or zero size falls back to 500x120. The height keeps the
						// aspect ratio across the screen width. For example, 500x120 on a 1080 px
						// screen gives 120*1080/500 = 259 px.
						imgWidth = imgWidth == 0 ? 500 : imgWidth;
						imgHeight = imgHeight == 0 ? 120 : imgHeight;

						layoutParams.height = (int) (((float) imgHeight)
								* MainTabActivity.screenWidth / imgWidth);
						layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
						adBanner.setLayoutParams(layoutParams);

						imageLoader.displayImage(imageUrl, adBanner,
								imageOptions);
					} else {
						// Hiding also zeroes the banner's size and turns off drawing, so the
						// header takes no space.
						adBanner.setVisibility(View.INVISIBLE);
						adBanner.setWillNotDraw(true);
						ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();
						layoutParams.height = 0;
						layoutParams.width = 0;
						adBanner.setLayoutParams(layoutParams);
					}

					if (advertInfo.has("id"))
						advId = advertInfo.get("id") + "";
					if (advertInfo.has("type"))
						advType = advertInfo.get("type") + "";
				} else {
					adBanner.setVisibility(View.INVISIBLE);
					adBanner.setWillNotDraw(true);
					ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();
					layoutParams.height = 0;
					layoutParams.width = 0;
					adBanner.setLayoutParams(layoutParams);
				}
			} else {
				adBanner.setVisibility(View.INVISIBLE);
				adBanner.setWillNotDraw(true);
				ViewGroup.LayoutParams layoutParams = adBanner.getLayoutParams();
				layoutParams.height = 0;
				layoutParams.width = 0;
				adBanner.setLayoutParams(layoutParams);
			}
		}

		List<FeedItem> items = new ArrayList<FeedItem>();
		for (int i = 0; i < trends.length(); i++) {
			JSONObject object = trends.getJSONObject(i);
			items.add(new FeedItem(object));
		}

		// A refresh replaces the content: old rows are cleared before the new ones are added.
		// lastRefreshTime moves to now only for network data; cached data keeps its stored time.
		if (page == 1) {
			if (cache) lastRefreshTime = new Date();

			// A page with fewer than 20 rows is treated as the last one. For example, 20 rows
			// leaves load-more on, while 19 turns it off.
			if (items.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}

			if (!adapter.isEmpty()) {
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			if (items.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		}

		// An empty page leaves page unchanged, so the next load-more asks for the same page again.
		if (items.size() > 0) {
			page++;
			adapter.addItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posts content as a comment on the item at selectedPosition, with objtype 1 and the item's id
	 * as objid. Each guard shows a toast and sends nothing; otherwise the progress dialog goes to
	 * CommentPostHandler.
	 */
	final void publishComment(String content) {
		if (!session.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else if (adapter.isEmpty()) {
			Toast.makeText(activity, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
		} else if (selectedPosition >= adapter.getCount()) {
			Toast.makeText(activity, "发布评论失败~~~", Toast.LENGTH_SHORT).show();
		} else {
			FeedItem feedItem = (FeedItem) adapter.getItem(selectedPosition);
			if (feedItem == null) {
				Toast.makeText(activity, "发布评论失败~~~", Toast.LENGTH_SHORT)
						.show();
			} else {
				ProgressDialog progressDialog = ProgressDialog.show(activity,
						"", "正在发布评论，请稍后...", true, true);
				progressDialog.show();

				RequestParams requestParams = new RequestParams();
				requestParams.put("content", content);
				requestParams.put("userid", session.getUserId());
				requestParams.put("objtype", "1");
				requestParams.put("objid", String.valueOf(feedItem.getId()));

				UserApi.addComment(requestParams,
						new CommentPostHandler(this, progressDialog));
			}
		}
	}

	@Override
	public void onDestroy() {
		rootView = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaching the kept root from its old parent lets onCreateView return it again without
		// the view already having a parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}
		super.onDestroyView();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismissActionPopup();
		hideCommentView();
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		dismissActionPopup();
		hideCommentView();
		return false;
	}

	final void dismissActionPopup() {
		if (actionPopup != null && actionPopup.isShowing()) {
			actionPopup.dismiss();
		}
	}

	final void hideCommentView() {
		if (commentView != null && commentView.getVisibility() == View.VISIBLE) {
			if (commentView.getPanelVisibility() == View.VISIBLE) {
				commentView.hidePanel();
			}
			commentView.hideSoftInput();
			commentView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Puts the popup 236 px left of the anchor's left edge and centres its 66 px height on the
	 * anchor. For example, an anchor at y=400 with height 40 gives y = 400-33+20 = 387. Like and
	 * comment act on the position stored here.
	 */
	public final void showActionPopup(View anchor, int position) {
		if (actionPopup.isShowing()) {
			actionPopup.dismiss();
		}

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		actionPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]
				- popupOffsetX, location[1] - popupOffsetY / 2
				+ anchor.getHeight() / 2);
		actionPopup.update();

		selectedPosition = position;
	}

	@Override
	public final boolean handleBackPressed() {
		if (commentView != null && commentView.getVisibility() == View.VISIBLE) {
			if (commentView.getPanelVisibility() == View.VISIBLE) {
				commentView.hidePanel();
			}

			commentView.hideSoftInput();
			commentView.setVisibility(View.INVISIBLE);
			return true;
		} else {
			return super.handleBackPressed();
		}
	}

	/**
	 * Without network, both the refresh and load-more indicators are stopped, so the list does not
	 * keep spinning.
	 */
	public final void loadData() {
		if (!session.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}

		loading = true;

		Logger.logDebug("TrendsFragment", "loadData");

		RequestParams requestParams = new RequestParams();
		requestParams.put("page", "" + page);
		UserApi.listTrends(requestParams, new TrendsLoadHandler(this));
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!loading) {
			listView.startRefresh();
		}
	}

	@Override
	public void onPause() {
		dismissActionPopup();
		hideCommentView();
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.like:
			dismissActionPopup();

			if (!session.isNetworkAvailable()) {
				Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
				return;
			}

			if (adapter.isEmpty()) {
				Toast.makeText(activity, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (selectedPosition >= adapter.getCount()) {
				Toast.makeText(activity, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			FeedItem feedItem = (FeedItem) adapter.getItem(selectedPosition);
			if (feedItem == null) {
				Toast.makeText(activity, "发布赞一下失败~~~", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			ProgressDialog progressDialog = ProgressDialog.show(activity, "",
					"正在赞一下，请稍后...", true, true);
			progressDialog.show();

			RequestParams requestParams = new RequestParams();
			requestParams.put("userid", session.getUserId());
			requestParams.put("objid", String.valueOf(feedItem.getId()));

			UserApi.addTrendFavorite(requestParams, new LikeResponseHandler(
					this, progressDialog));
			break;
		case R.id.comment:
			dismissActionPopup();

			if (commentView != null
					&& commentView.getVisibility() != View.VISIBLE) {
				commentView.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
}
