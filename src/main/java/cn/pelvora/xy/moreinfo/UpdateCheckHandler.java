/*
 * Handles the server's reply to the update check by comparing the returned version code with the
 * installed one. It then either reports that the app is current or offers a download through a
 * confirmation dialog. Both overridden callbacks cancel the progress dialog that the caller
 * opened.
 */
package cn.pelvora.xy.moreinfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import cn.pelvora.chat.R;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class UpdateCheckHandler extends JsonHttpResponseHandler {
	final MoreInfoListener owner;
	private final ProgressDialog progressDialog;

	UpdateCheckHandler(MoreInfoListener owner, ProgressDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onFailure(Throwable error, JSONObject errorResponse) {
		Toast.makeText(owner.activity, "检查更新失败！", Toast.LENGTH_SHORT).show();
		progressDialog.cancel();
	}

	@Override
	public void onSuccess(JSONObject data) {
		try {
			if (data == null) {
				Toast.makeText(owner.activity, "检查更新失败！", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// A missing or false success flag is treated as a failed check.
			if (data.has("success") && (data.getBoolean("success") == true)) {
				PackageInfo packageInfo = owner.activity.getPackageManager()
						.getPackageInfo("cn.pelvora.xy", 0);
				int versionCode = packageInfo.versionCode;
				// The version arrives as a string; a non-numeric value throws and lands in the
				// catch, which shows the failure toast.
				int latestVersionCode = Integer.parseInt(data.getString("version"));
				// A version code of 0 is taken as up to date.
				if (latestVersionCode == 0) {
					Toast.makeText(owner.activity, "当前已是最新版本！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// For example, installed 5 and server 6 with an updateurl opens the prompt, while
				// 5 and 5, or a missing URL, show the up-to-date toast.
				if ((latestVersionCode > versionCode) && data.has("updateurl")) {
					String apkUrl = data.getString("updateurl");
					new AlertDialog.Builder(owner.activity)
							.setTitle(R.string.title_confirm)
							.setMessage(R.string.update_confirm_message)
							.setPositiveButton(R.string.update_ok,
									new UpdateConfirmListener(this, apkUrl))
							.setNegativeButton(R.string.update_cancel,
									new UpdateCancelListener(this)).show();
				} else {
					Toast.makeText(owner.activity, "当前已是最新版本！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(owner.activity, "检查更新失败！", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(owner.activity, "检查更新失败！", Toast.LENGTH_SHORT).show();
		} finally {
			// Also runs on the early return for null data, so that path still closes the dialog.
			progressDialog.cancel();
		}
	}
}
