/*
 * Click handler for the settings rows: most rows open another activity with a slide-up transition,
 * the update row runs a signed update check, and the logout row asks for confirmation. Its
 * package-private fields are the state it shares with the helper listeners and receivers, which
 * read the activity, preferences, DownloadHelper and both receivers back through their owner
 * reference.
 */
package cn.pelvora.xy.moreinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.pelvora.chat.ChangePwdActivity;
import cn.pelvora.chat.MsgSettingActivity;
import cn.pelvora.chat.MyProfileActivity;
import cn.pelvora.chat.R;
import cn.pelvora.chat.UserTrendsActivity;
import cn.pelvora.xy.fragment.MoreFragment;
import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Md5Util;
import cn.pelvora.xy.util.UserApi;
import cn.pelvora.xy.util.download.DownloadHelper;

import com.loopj.android.http.RequestParams;

public final class MoreInfoListener implements View.OnClickListener {
	@SuppressWarnings("unused")
	private final String tag = "MoreInfoLsnr";
	private MoreFragment fragment;
	/**
	 * Read by the helpers to show toasts and dialogs, to start activities and to register
	 * receivers.
	 */
	Activity activity;
	DownloadHelper downloader;
	AppPreferences userPrefs;
	/**
	 * Created with the listener, but registered on the activity only when the user confirms an
	 * update download.
	 */
	BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
	BroadcastReceiver notifyClickReceiver = new NoOpReceiver(this);

	public MoreInfoListener(Activity activity, MoreFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
		this.userPrefs = AppPreferences.getInstance(activity);
		// Wraps the system download manager; the update confirmation starts downloads with it, and
		// the completion receiver reads filenames from it.
		downloader = new DownloadHelper((DownloadManager) activity
				.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		switch (v.getId()) {
		case R.id.personalInfoLayout:
			intent.setClass(activity, MyProfileActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_go_in_from_bottom,
					R.anim.slide_stay);
			break;
		case R.id.pwdLayout:
			intent.setClass(activity, ChangePwdActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_go_in_from_bottom,
					R.anim.slide_stay);
			break;
		case 2131099818:
			intent.setClass(activity, UserTrendsActivity.class);
			// Passes the signed-in user's id, nickname and avatar from preferences as extras.
			intent.putExtra("username", userPrefs.getUserId());
			intent.putExtra("nickname", userPrefs.getNickname());
			intent.putExtra("avatar", userPrefs.getAvatar());
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_go_in_from_bottom,
					R.anim.slide_stay);
			break;
		case R.id.checkUpdateLayout:
			// Without a network the check stops here, before any dialog is shown.
			if (!userPrefs.isNetworkAvailable()) {
				Toast.makeText(activity, "网络未连接~~~", Toast.LENGTH_SHORT).show();
				return;
			}
			// Indeterminate and not cancelable by the user; UpdateCheckHandler cancels it when the
			// reply arrives.
			ProgressDialog progressDialog = ProgressDialog.show(activity, "",
					"正在检查更新...", true, false);
			progressDialog.show();
			// Resets the stored new-version flag before asking the server again.
			userPrefs.saveBoolean("newversion", false);
			// The signature is the MD5 of the uid wrapped in a fixed template, so uid 42 signs the
			// string Im|uid=42|end.
			String sign = Md5Util.md5(String.format(AppConfig.locale,
					"Im|uid=%d|end", userPrefs.getUid()));
			RequestParams params = new RequestParams();
			params.put("uid", String.valueOf(userPrefs.getUid()));
			params.put("sign", sign);
			UserApi.checkUpdate(params, new UpdateCheckHandler(this,
					progressDialog));
			break;
		case R.id.msgSettingLayout:
			intent.setClass(activity, MsgSettingActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_go_in_from_bottom,
					R.anim.slide_stay);
			break;
		case R.id.logoutButtonLayout:
			new AlertDialog.Builder(activity)
					.setTitle(R.string.title_confirm)
					.setMessage(R.string.logout_confirm_message)
					.setPositiveButton(R.string.ok,
							new LogoutConfirmListener(this))
					.setNegativeButton(R.string.cancel, new CancelListener(this))
					.show();
			break;
		}
	}
}
