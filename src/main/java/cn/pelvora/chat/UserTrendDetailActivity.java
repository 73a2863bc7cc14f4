/*
 * Shows one posted trend with its comment list and lets the user comment on it or reply to another
 * commenter. onCreate builds the image options, attaches the "load more" footer and adapter to the
 * list, reads the trend id from the intent extras, shows the loading bar, and then calls
 * loadComments. loadComments and postComment each check the network first and only toast when
 * offline; otherwise they send a request keyed by objtype "1" and the trend id through UserApi
 * with their own handler. replyTo shares the comment view's input text with postComment and
 * records the reply target in replyToId.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.xy.adapter.TrendDetailAdapter;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.view.SimpleCommentView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class UserTrendDetailActivity extends Activity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	Activity activity;

	// 全局用户偏好设置
	AppPreferences userSession;

	/**
	 * Read from the "id" extra; Bundle.getLong returns 0 when that key is absent, and the field
	 * stays null when there are no extras at all.
	 */
	Long trendId; // 想法ID
	ListView commentList; // 评论列表

	TextView timeView;
	TextView contentView;
	TextView likeCountView;
	TextView commentCountView;
	TextView nameView;
	ImageView avatarView;
	Button loadMoreButton;

	String nickname; // 发表者昵称
	String avatarUrl; // 发表者头像Url
	String userId; // 发表者ID
	String imageUrl; // 想法图片Url
	String content; // 想法内容
	String createTime; // 想法创建日期

	ImageView photoView; // 想法图片ImageView

	private LinearLayout footerLayout; // 底部"加载更多"设计
	private TextView headerView;

	private Button actionButton;

	int commentCount = 0;
	int likeCount = 0;
	TrendDetailAdapter commentAdapter; // 评论列表的Adapter
	ProgressBar loadingBar;

	RelativeLayout emptyLayout;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// 缺省想法发表者头像的options
	DisplayImageOptions defaultImageOptions;

	// 缺省图片的options
	DisplayImageOptions photoImageOptions;

	SimpleCommentView commentView;

	/**
	 * An open comment panel takes the first back press; only a second press closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (commentView.getPanelVisibility() == View.VISIBLE) {
			commentView.hidePanel();
		} else {
			finish();
			// Called right after finish so the slide-right animation applies to this exit
			// transition.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		activity = this;
		setContentView(R.layout.activity_trend_detail);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userSession = AppPreferences.getInstance(this);

		// Avatars use the default avatar while loading, for an empty URI and on failure, and are
		// cached in memory and on disk; RGB_565 stores 2 bytes per pixel with no alpha.
		defaultImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar) // resource
																// or drawable
				.showImageForEmptyUri(R.drawable.default_avatar) // resource or
																	// drawable
				.showImageOnFail(R.drawable.default_avatar) // resource or
															// drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Unlike avatars, photos show a loading placeholder but a separate empty-photo image for
		// an empty URI or a failed load.
		photoImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_photo) // resource or
																// drawable
				.showImageForEmptyUri(R.drawable.photo_empty) // resource or
																// drawable
				.showImageOnFail(R.drawable.photo_empty) // resource or drawable
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Inflated without a parent because the list adopts it as a footer below.
		footerLayout = (LinearLayout) inflater.inflate(
				R.layout.trend_detail_list_footer, null);

		loadMoreButton = (Button) footerLayout
				.findViewById(R.id.trend_detail_load_more_btn);
		loadMoreButton.setOnClickListener(new TrendCommentsOpenListener(this));

		emptyLayout = (RelativeLayout) findViewById(R.id.mask_bar);
		loadingBar = (ProgressBar) findViewById(R.id.main_clear_control);

		headerView = (TextView) findViewById(R.id.common_title);

		actionButton = (Button) findViewById(R.id.left_adjust_nav_btn);
		actionButton.setOnClickListener(new TrendDetailBackListener(this));

		commentAdapter = new TrendDetailAdapter(this);
		commentList = (ListView) findViewById(R.id.trend_detail_list);
		// The footer is added before setAdapter because older platform versions accept footers
		// only before an adapter is set.
		commentList.addFooterView(footerLayout);
		commentList.setAdapter(commentAdapter);

		avatarView = (ImageView) findViewById(R.id.trend_item_poster_avatar);
		nameView = (TextView) findViewById(R.id.trend_item_poster_nickname);
		contentView = (TextView) findViewById(R.id.trend_item_content);
		timeView = (TextView) findViewById(R.id.trend_item_post_time);
		photoView = (ImageView) findViewById(R.id.trend_detail_photo);

		likeCountView = (TextView) findViewById(R.id.trend_detail_count_of_like);
		commentCountView = (TextView) findViewById(R.id.trend_detail_count_of_comment);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			trendId = extras.getLong("id");
		}

		commentView = (SimpleCommentView) findViewById(R.id.trend_comment_view);
		commentView.setOnSendListener(new TrendCommentSubmitListener(this));

		// loadComments hides this bar itself only in its offline branch.
		loadingBar.setVisibility(View.VISIBLE);

		loadComments();

	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// Returning true consumes the long click, so nothing further, such as a context menu,
		// reacts to it.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Empty until replyTo stores the id of the person being replied to.
	 */
	String replyToId = "";

	public final void replyTo(String id, String name) {
		replyToId = id;
		String contentText = commentView.getInputText().toString();
		if (TextUtils.isEmpty(contentText)) {
			commentView.setInputText("@" + name + " ");
		} else {
			commentView.setInputText(contentText + " @" + name + " ");
		}
	}

	/**
	 * Offline, the loading bar is swapped for the mask layout so the screen does not keep spinning
	 * with no request sent.
	 */
	public final void loadComments() {
		if (!userSession.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();

			loadingBar.setVisibility(View.INVISIBLE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			RequestParams params = new RequestParams();
			params.put("objid", String.valueOf(trendId));
			params.put("objtype", "1");

			UserApi.getTrendDetail(params, new TrendDetailLoadHandler(this));
		}

	}

	// 发表对当前想法的评论
	void postComment(String text) {
		if (!userSession.isNetworkAvailable()) {
			Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// Indeterminate and cancelable; the dialog is passed to CommentPostHandler together
			// with the activity.
			ProgressDialog dialog = ProgressDialog.show(activity, "",
					"正在发布评论，请稍后...", true, true);
			dialog.show();
			RequestParams params = new RequestParams();
			// Surrounding whitespace is trimmed before sending; the author id comes from the
			// stored session.
			params.put("content", text.trim());
			params.put("userid", userSession.getUserId());
			params.put("objtype", "1");
			params.put("objid", String.valueOf(trendId));

			UserApi.addComment(params, new CommentPostHandler(this, dialog));
		}
	}
}
