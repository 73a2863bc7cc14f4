/*
 * Shows the signed-in user's profile summary on the More tab: nickname, id, avatar thumbnail, a
 * badge when the profile is incomplete, and a new-version flag. The view is inflated once and
 * reused when the view is re-created. onResume refreshes every field from AppPreferences each time
 * the tab returns, so changes made elsewhere show without rebuilding the view. Taps on all listed
 * menu rows go to one MoreInfoListener.
 */
package cn.pelvora.xy.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelvora.chat.R;
import cn.pelvora.xy.moreinfo.MoreInfoListener;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MoreFragment extends BaseFragment {
	protected View rootView = null;
	protected FragmentActivity activity;
	private AppPreferences session;
	private View.OnClickListener clickListener = null;
	private TextView nicknameView;
	private TextView encounterIdView;
	private ImageView avatarView;
	private ImageView badgeView;
	private ImageView newVersionFlag;

	/**
	 * Every id here must exist in more_fragment, because onCreateView calls setOnClickListener on
	 * each lookup without a null check.
	 */
	private int[] buttonIds = { R.id.personalInfoLayout, R.id.pwdLayout,
			R.id.my_trends_layout, R.id.checkUpdateLayout, R.id.msgSettingLayout, R.id.logoutButtonLayout };

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions imageOptions;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this.getActivity();
		session = AppPreferences.getInstance(activity);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_avatar)
				.showImageForEmptyUri(R.drawable.default_user_avatar)
				.showImageOnFail(R.drawable.default_user_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// rootView outlives onDestroyView, so a later call returns the same view and skips
		// re-binding. onDestroyView detaches it from its old parent so that it can be attached
		// again.
		if (rootView == null) {
			clickListener = new MoreInfoListener(activity, this);

			rootView = inflater.inflate(R.layout.more_fragment, container,
					false);

			for (int i = 0; i < buttonIds.length; i++) {
				rootView.findViewById(buttonIds[i]).setOnClickListener(
						clickListener);
			}

			nicknameView = (TextView) rootView.findViewById(R.id.nickName);
			encounterIdView = (TextView) rootView.findViewById(R.id.wxNo);
			avatarView = (ImageView) rootView.findViewById(R.id.avatar);
			badgeView = (ImageView) rootView.findViewById(R.id.userStatusFlag);
			newVersionFlag = (ImageView) rootView.findViewById(R.id.hasNewVersionFlag);
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			parent.removeView(rootView);
		}

		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		nicknameView.setText(session.getNickname());
		encounterIdView.setText("乡遇号：" + session.getUserId());

		String avatarUrl = session.getAvatar();

		if (TextUtils.isEmpty(avatarUrl)) {
			// With no avatar URL, the default image is set as the background; the loader's
			// placeholder options are not involved.
			avatarView.setBackgroundResource(R.drawable.default_user_avatar);
		} else {
			// The thumbnail URL is the full URL plus _s plus the lowercased text from the last dot
			// onward. For example, a.JPG becomes a.JPG_s.jpg. A URL with no dot is loaded
			// unchanged.
			if (avatarUrl.contains(".")) {
				int lastDot = avatarUrl.lastIndexOf(".");
				String fileExt = avatarUrl.substring(lastDot)
						.toLowerCase(AppConfig.locale);
				imageLoader.displayImage(avatarUrl + "_s" + fileExt,
						avatarView, imageOptions);
			} else {
				imageLoader.displayImage(avatarUrl, avatarView, imageOptions);
			}
		}

		// The badge shows while marriage or gender is still 0, or when no avatar is set. INVISIBLE
		// keeps its layout space.
		if (session.getMarriage() == 0 || session.getGender() == 0
				|| TextUtils.isEmpty(session.getAvatar())) {

			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.INVISIBLE);
		}
		
		if (session.isNewVersion()) {
			newVersionFlag.setVisibility(View.VISIBLE);
		} else {
			newVersionFlag.setVisibility(View.INVISIBLE);
		}
	}
}
