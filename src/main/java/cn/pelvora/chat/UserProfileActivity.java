/*
 * Shows one user's profile and the actions on it: chat, add friend and blacklist. onCreate reads
 * the "username" extra and binds a cached profile through bindProfile when its "success" flag is
 * true. It then requests the profile again by username, and ProfileLoadHandler receives the reply.
 * bindProfile fills every view, keeps nickname, avatarUrl and userId for later use, and chooses
 * which buttons to show. That choice depends on whether the profile is the session user's own and
 * on isFriend and alias. The listener classes attached in onCreate each get this activity.
 * addFriend and addToBlacklist work on username, the value that came from the extra.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelvora.chat.model.BaseBiz;
import cn.pelvora.xy.dao.base.BlackInfo;
import cn.pelvora.xy.dao.base.ComponentCacheInfo;
import cn.pelvora.xy.util.ActivityTracker;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.ExpressionUtil;
import cn.pelvora.xy.util.ParseUtil;
import cn.pelvora.xy.util.UserApi;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends BaseActivity {
	UserProfileActivity context;
	AppPreferences session;

	ProgressBar progressBar;

	private Button backButton;
	private TextView nicknameView;
	private ImageView avatarView;
	private ImageView genderIconView;
	private TextView addressView;
	private TextView homeView;
	private TextView ageView;
	private TextView marriageView;
	private TextView genderView;
	private TextView signatureView;
	private TextView distanceView;
	private View trendContainer;
	private ImageView trendImageView;
	private TextView trendTextView;
	String username;

	String avatarUrl;
	private Button chatButton;
	Button addFriendButton;

	Button blacklistButton;

	/**
	 * The numeric "id" from the profile JSON. It is separate from username (the extra) and from
	 * the "userid" string used inside bindProfile.
	 */
	private Long userId;
	Long friendId;
	/**
	 * Starts as true, so bindProfile hides the add-friend button and may show the alias instead.
	 */
	boolean isFriend = true;
	long lastUpdated = 0;
	/**
	 * Shown after the nickname when it is non-empty and differs from it.
	 */
	String alias = "";
	String nickname;

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions trendImageOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	final void bindProfile(JSONObject jsonRet) throws JSONException {
		// Compared with the session's user id, so the blacklist, chat and add-friend buttons
		// appear only on other users' profiles.
		String userId = jsonRet.getString("userid") + "";

		if (!session.getUserId().equals(userId)) {
			// Only the local blacklist is checked. A match disables the button and changes its
			// label.
			BlackInfo info = BaseBiz.findBlackInfo(userId);
			if (info != null) {
				blacklistButton.setText("已拉黑");
				blacklistButton.setEnabled(false);
			}
			blacklistButton.setVisibility(View.VISIBLE);
		}
		// A gender value of 2 shows the female icon and text. Any other value shows male. A
		// missing key throws JSONException.
		if (2 == jsonRet.getInt("gender")) {
			genderIconView.setImageResource(R.drawable.icon_female);
			genderView.setText("女");
		} else {
			genderIconView.setImageResource(R.drawable.icon_male);
			genderView.setText("男");
		}
		this.userId = jsonRet.getLong("id");
		nickname = jsonRet.getString("nickname");

		nicknameView.setText(nickname);

		if (!session.getUserId().equalsIgnoreCase(userId)) {
			chatButton.setVisibility(View.VISIBLE);
			if (!isFriend) {
				addFriendButton.setVisibility(View.VISIBLE);
			} else {
				// For example, nickname "Amy" with alias "A" shows "Amy(A)". An alias equal to the
				// nickname adds nothing.
				if (!TextUtils.isEmpty(alias) && !alias.equals(nickname)) {
					nicknameView.setText(new StringBuilder(nickname)
					.append("(").append(alias).append(")").toString());
				}
			}
		}
		// Address parts are joined with spaces. A part is skipped when it is empty or is the
		// literal text "null", which getString gives for a JSON null. For example, "GD", "SZ",
		// "null" gives "GD SZ". If the first part is skipped, the view keeps its earlier text.
		String addr1 = jsonRet.getString("addr1");
		String addr2 = jsonRet.getString("addr2");
		String addr3 = jsonRet.getString("addr3");
		if (!TextUtils.isEmpty(addr1) && !"null".equals(addr1)) {
			if (!TextUtils.isEmpty(addr2) && !"null".equals(addr2)) {
				addr1 = new StringBuilder(addr1).append(" ").append(addr2).toString();
			}
			if (!TextUtils.isEmpty(addr3) && !"null".equals(addr3)) {
				addr1 = new StringBuilder(addr1).append(" ").append(addr3).toString();
			}
			addressView.setText(addr1);
		}
		// The home region is built the same way from home1 to home3.
		String home1 = jsonRet.getString("home1");
		String home2 = jsonRet.getString("home2");
		String home3 = jsonRet.getString("home3");
		if (!TextUtils.isEmpty(home1) && !"null".equals(home1)) {
			if (!TextUtils.isEmpty(home2) && !"null".equals(home2)) {
				home1 = new StringBuilder(home1).append(" ").append(home2).toString();
			}
			if (!TextUtils.isEmpty(home3) && !"null".equals(home3)) {
				home1 = new StringBuilder(home1).append(" ").append(home3).toString();
			}
			homeView.setText(home1);
		}

		avatarUrl = jsonRet.getString("avatar");
		// The avatar click listener is attached on every bind, so the avatar becomes tappable only
		// after profile data arrives.
		avatarView.setOnClickListener(new AvatarClickListener(this));
		if (TextUtils.isEmpty(avatarUrl))
			avatarView.setImageResource(R.drawable.default_avatar);
		else {
            // Same thumbnail rule as the group screen: the URL gets "_s" plus its lowercased last
            // extension added at the end.
            if (avatarUrl.contains(".")) {
                int lastDotPos = avatarUrl.lastIndexOf(".");
                String remixUrl = avatarUrl.substring(lastDotPos).toLowerCase(AppConfig.locale);
                imageLoader.displayImage(avatarUrl + "_s" + remixUrl,
                        avatarView, avatarOptions);
            } else {
                imageLoader.displayImage(avatarUrl, avatarView,
                        avatarOptions);
            }
		}
		// Age and signature change only when their keys exist. Otherwise a second bind, from
		// network after cache, leaves the earlier text.
		if (jsonRet.has("age")) {
			ageView.setText(jsonRet.getString("age"));
		}
		if (jsonRet.has("marriage")) {
			// Marriage value 1 shows yes, 2 shows no. Any other value, or a missing key, shows
			// "not set".
			if (1 == jsonRet.getInt("marriage")) {
				marriageView.setText("是");
			} else if (2 == jsonRet.getInt("marriage")) {				
				marriageView.setText("否");
			} else {				
				marriageView.setText("未设置");
			}
		} else {			
			marriageView.setText("未设置");
		}
		if (jsonRet.has("signature")) {
			signatureView.setText(jsonRet.getString("signature"));
		}
		// A coordinate that fails to parse stays 0. Zero in any of the four coordinates, including
		// the session's last position, counts as unknown, and the distance is left blank.
		double lon = 0, lat = 0;
		if (jsonRet.has("lon")) {
			try {
				lon = jsonRet.getDouble("lon");
			} catch (Exception e) {
			}
		}
		if (jsonRet.has("lat")) {
			try {
				lat = jsonRet.getDouble("lat");
			} catch (Exception e) {
			}
		}
		if (lon != 0 && lat != 0 && session.getLatestLat() != 0 && session.getLatestLon() != 0) {
			// The distance from the session's last position is formatted with two decimals and
			// followed by "km".
			distanceView.setText(String.format("%skm", ParseUtil.formatTwoDecimals(
					ParseUtil.distanceKm(lat, lon, session.getLatestLat(), session.getLatestLon()))));
		} else {
			distanceView.setText("");
		}

		// The trend text goes through ExpressionUtil into styled text. Its image is shown only
		// when "hasimg" is "1" and "imgurl" is non-empty. Any exception is swallowed, so bad trend
		// data leaves the rest of the profile bound.
		if (jsonRet.has("usertrend")) {
			try {
				JSONObject json = jsonRet.getJSONObject("usertrend");
				if (json != null) {
					if (TextUtils.isEmpty(json.getString("content"))) {
						trendTextView.setText("");
					} else {
						SpannableString spannableString = ExpressionUtil.buildExpressionText(
								context, json.getString("content"));
						trendTextView.setText(spannableString);
					}
					if (json.has("hasimg") && "1".equals(json.getString("hasimg"))) {
						String imgUrl = json.getString("imgurl");
						if (!TextUtils.isEmpty(imgUrl)) {
							trendImageView.setVisibility(View.VISIBLE);
							if (imgUrl.contains(".")) {
								int lastDotPos = imgUrl.lastIndexOf(".");
								String remixUrl = imgUrl.substring(lastDotPos).toLowerCase(AppConfig.locale);
								imageLoader.displayImage(imgUrl + "_s" + remixUrl,
										trendImageView, trendImageOptions);
							} else {
								imageLoader.displayImage(imgUrl, trendImageView,
										trendImageOptions);
							}
						}
					}
				}
			} catch (Exception e) {
				
			}
		}
	}

	// Sends a friend request for the shown user
	void addFriend() {
		if (!session.isNetworkAvailable()) {
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog can be cancelled and is handed to AddFriendHandler.
			final ProgressDialog pd = ProgressDialog.show(context, "", "正在添加，请稍后...", true, true);
			pd.show();
			RequestParams params = new RequestParams();
			params.put("userid", username);
			// The remark is the bound nickname, which is null if no profile has been bound yet.
			params.put("remark", nickname);
			params.put("owner", session.getUserId());
			UserApi.addFriend(params, new AddFriendHandler(this, pd));
		}
	}

	// Stores the shown user in the local blacklist
	void addToBlacklist() {
		// The entry is saved only when none exists, so repeated taps store no duplicate. The toast
		// and the disabled button appear either way.
		if (BaseBiz.findBlackInfo(username) == null) {
			BlackInfo info = new BlackInfo();
			info.setCreatetime(new Date());
			info.setType((short) 1);
			info.setUsername(username);
			BaseBiz.saveBlackInfo(info);
		}
		Toast.makeText(context, "已加入黑名单~~~", Toast.LENGTH_SHORT).show();
		blacklistButton.setText("已拉黑");
		blacklistButton.setEnabled(false);
	}

	@Override
	public void onBackPressed() {
		context.finish();
		context.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.profile_view);
		session = AppPreferences.getInstance(this);

		context = this;
		// Avatars show the default avatar while loading, for an empty URI and on failure. Trend
		// images use their own loading and failure images. Both cache in memory and on disk as
		// RGB_565.
		avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		trendImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.failure_image)
				.showImageOnFail(R.drawable.failure_image).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		backButton = (Button) findViewById(R.id.back_button);
		nicknameView = (TextView) findViewById(R.id.profile_nickname);
		avatarView = (ImageView) findViewById(R.id.profile_avatar);
		genderIconView = (ImageView) findViewById(R.id.profile_gender_icon);
		addressView = (TextView) findViewById(R.id.profile_address);
		homeView = (TextView) findViewById(R.id.profile_home);
		chatButton = (Button) findViewById(R.id.profile_chat_button);

		addFriendButton = (Button) findViewById(R.id.profile_first_button);

		blacklistButton = (Button) findViewById(R.id.profile_second_button);

		signatureView = (TextView) findViewById(R.id.profile_signature);
		distanceView = (TextView)findViewById(R.id.profile_location_distance);

		genderView = (TextView)findViewById(R.id.profile_gender_text);
		ageView = (TextView)findViewById(R.id.profile_age_text);
		marriageView = (TextView)findViewById(R.id.profile_marriage_text);

		trendContainer = findViewById(R.id.profile_trend_container);
		trendImageView = (ImageView) findViewById(R.id.profile_trend_image);
		trendTextView = (TextView) findViewById(R.id.profile_trend_text);

		// Each click goes to its own listener class, which gets this activity.
		backButton.setOnClickListener(new UserProfileCloseListener(this));
		trendContainer.setOnClickListener(new OpenTrendsListener(this));
		chatButton.setOnClickListener(new OpenChatListener(this));
		addFriendButton.setOnClickListener(new AddFriendClickListener(this));
		blacklistButton.setOnClickListener(new BlacklistClickListener(this));

		progressBar.setVisibility(View.VISIBLE);
		ActivityTracker.addActivity(this);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			username = extras.getString("username");
		}

		// The cache key is "profile_" plus username, with kind 2. A missing "success" key throws
		// JSONException, which the catch below only logs.
		try {
			ComponentCacheInfo cacheInfo = BaseBiz.findComponentCacheInfo("profile_" + username,
					(short) 2);
			if (cacheInfo != null) {
				JSONObject jsonRet = new JSONObject(cacheInfo.getValue());
				if (jsonRet.getBoolean("success")) {
					bindProfile(jsonRet);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!session.isNetworkAvailable()) {
			Toast.makeText(context, "网络未连接~~~", Toast.LENGTH_SHORT).show();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			RequestParams params = new RequestParams();
			params.put("userid", username);
			// The profile is requested by username, and ProfileLoadHandler gets this activity to
			// bind the reply.
			UserApi.viewProfileByUserId(params, new ProfileLoadHandler(this));
		}
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
