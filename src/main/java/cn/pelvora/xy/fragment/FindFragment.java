/*
 * Shows a menu of discovery actions and launches a different screen for each button, with a
 * slide-in transition. onCreate fetches the activity and the AppPreferences store. The first
 * onCreateView inflates the layout once, keeps it for later calls and routes every button's clicks
 * to this fragment's onClick. onClick switches on the clicked view's id. For every button except
 * invite, it first checks that the stored profile has a gender, a marriage status and an avatar;
 * if any is missing, it shows a toast and opens MyProfileActivity instead of the requested screen.
 */
package cn.pelvora.xy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.pelvora.chat.CreateMucActivity;
import cn.pelvora.chat.FindMucListActivity;
import cn.pelvora.chat.FindUserActivity;
import cn.pelvora.chat.InvitePagerActivity;
import cn.pelvora.chat.MainApplication;
import cn.pelvora.chat.MyProfileActivity;
import cn.pelvora.chat.R;
import cn.pelvora.chat.ShakeActivity;
import cn.pelvora.xy.util.AppPreferences;

public class FindFragment extends BaseFragment implements OnClickListener {
	protected FragmentActivity activity;
	protected View rootView;
	protected boolean loaded = false;
	private MainApplication app;
	private AppPreferences userInfoManager;

	protected View mucListButton;
	protected View createMucButton;
	protected View findUserButton;
	protected View searchUserButton;
	protected View nearbyUserButton;
	protected View shakeButton;
	protected View inviteButton;

	@Override
	public void onClick(View v) {
		// One explicit ACTION_VIEW intent is reused by whichever case runs; only its target class
		// and extras differ.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		// Profile gate: a gender or marriage value of 0, or an empty avatar, counts as an
		// incomplete profile. For example, gender 1 with marriage 0 sends the user to
		// MyProfileActivity even though an avatar is set.
		case R.id.find_muc_list_button:
			if (userInfoManager.getGender() == 0
					|| userInfoManager.getMarriage() == 0
					|| TextUtils.isEmpty(userInfoManager.getAvatar())) {
				Toast.makeText(activity, "请先完善资料~~~", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MyProfileActivity.class);
				activity.startActivity(intent);
				// The transition override follows startActivity so that it applies to the screen
				// just launched.
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				intent.setClass(activity, FindMucListActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}

			break;
		case R.id.create_muc_button:
			if (userInfoManager.getGender() == 0
					|| userInfoManager.getMarriage() == 0
					|| TextUtils.isEmpty(userInfoManager.getAvatar())) {
				Toast.makeText(activity, "请先完善资料~~~", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MyProfileActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				intent.setClass(activity, CreateMucActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		// The three user-search buttons all open FindUserActivity and differ only in the "type"
		// extra: 1 here, 3 for search_user_button and 4 for nearby_user_button.
		case R.id.find_user_button:
			if (userInfoManager.getGender() == 0
					|| userInfoManager.getMarriage() == 0
					|| TextUtils.isEmpty(userInfoManager.getAvatar())) {
				Toast.makeText(activity, "请先完善资料~~~", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MyProfileActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				intent.setClass(activity, FindUserActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		case R.id.search_user_button:
			if (userInfoManager.getGender() == 0
					|| userInfoManager.getMarriage() == 0
					|| TextUtils.isEmpty(userInfoManager.getAvatar())) {
				Toast.makeText(activity, "请先完善资料~~~", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MyProfileActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				intent.setClass(activity, FindUserActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		case R.id.nearby_user_button:
			if (userInfoManager.getGender() == 0
					|| userInfoManager.getMarriage() == 0
					|| TextUtils.isEmpty(userInfoManager.getAvatar())) {
				Toast.makeText(activity, "请先完善资料~~~", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MyProfileActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				intent.setClass(activity, FindUserActivity.class);
				intent.putExtra("type", 4);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		case R.id.shake_button:
			if (userInfoManager.getGender() == 0
					|| userInfoManager.getMarriage() == 0
					|| TextUtils.isEmpty(userInfoManager.getAvatar())) {
				Toast.makeText(activity, "请先完善资料~~~", Toast.LENGTH_SHORT).show();
				intent.setClass(activity, MyProfileActivity.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				intent.setClass(activity, ShakeActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		// Inviting is not gated on the profile check, so it opens even with an incomplete profile.
		case R.id.invite_button:
			intent.setClass(activity, InvitePagerActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this.getActivity();
		app = MainApplication.getInstance();
		// AppPreferences supplies the gender, marriage and avatar values that onClick reads on
		// each click.
		userInfoManager = AppPreferences.getInstance(activity);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The root view is inflated and its listeners bound once. Later calls hand back the same
		// view after onDestroyView detached it.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.fragment_find, container,
					false);

			mucListButton = rootView
					.findViewById(R.id.find_muc_list_button);
			createMucButton = rootView.findViewById(R.id.create_muc_button);
			findUserButton = rootView.findViewById(R.id.find_user_button);
			searchUserButton = rootView.findViewById(R.id.search_user_button);
			nearbyUserButton = rootView.findViewById(R.id.nearby_user_button);
			shakeButton = rootView.findViewById(R.id.shake_button);
			inviteButton = rootView.findViewById(R.id.invite_button);

			mucListButton.setOnClickListener(this);
			createMucButton.setOnClickListener(this);
			findUserButton.setOnClickListener(this);
			searchUserButton.setOnClickListener(this);
			nearbyUserButton.setOnClickListener(this);
			shakeButton.setOnClickListener(this);
			inviteButton.setOnClickListener(this);
		}
		return this.rootView;
	}

	@Override
	public void onDestroy() {
		// Clearing the cached view here ends the reuse done in onCreateView.
		this.rootView = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Detaching from the old parent lets the cached root view be added to a new container
		// later.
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
	}

}
