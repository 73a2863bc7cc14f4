/*
 * Handles the server reply to a personal avatar upload. Every outcome dismisses the progress
 * dialog, and failures show a toast. A success reply stores the returned avatar in the profile and
 * loads its small variant into the avatar view.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelvora.xy.util.AppConfig;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class MyProfileAvatarHandler extends JsonHttpResponseHandler {
	final MyProfileActivity activity;

	private final ProgressDialog dialog;

	MyProfileAvatarHandler(MyProfileActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onFailure(Throwable exception, String result) {
		Toast.makeText(activity.context, "保存失败~~~", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		Logger.logDebug("MyProfileActivity", "onFailure exception="
				+ exception + " result=" + result);
	}

	@Override
	public final void onFailure(Throwable exception, JSONObject result) {
		Toast.makeText(activity.context, "保存失败~~~", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public final void onSuccess(JSONObject jresult) {
		try {
			dialog.dismiss();

			// Only a true "success" flag counts. Any other reply shows the server's "message" text
			// as the toast.
			if (jresult == null) {
				Toast.makeText(activity.context, "保存失败~~~", Toast.LENGTH_SHORT).show();
			} else if (jresult.has("success")
					&& jresult.getBoolean("success")) {
				String avatar = jresult.getString("avatar");
				// The URL is stored before the empty check, so an empty value is stored too.
				activity.profile.putValue("avatar", avatar);
				// An empty avatar falls back to a fixed built-in image.
				if (TextUtils.isEmpty(avatar)) {
					activity.avatarView.setImageResource(2130837816);
				} else {
					// The small variant appends "_s" plus the lowercased extension, so "a/b.JPG"
					// becomes "a/b.JPG_s.jpg". A URL with no dot is shown as is.
					if (avatar.contains(".")) {
						String ext = avatar.substring(
								avatar.lastIndexOf(".")).toLowerCase(
								AppConfig.locale);
						activity.imageLoader.displayImage(avatar + "_s" + ext, activity.avatarView,
								activity.displayOptions);
					} else {
						activity.imageLoader.displayImage(avatar, activity.avatarView,
								activity.displayOptions);
					}
				}
			} else {
				Toast.makeText(activity.context,
						jresult.getString("message"), Toast.LENGTH_SHORT)
						.show();
			}

		} catch (Exception e) {
			// A missing "success", "avatar" or "message" key makes the JSON getters throw. That
			// case ends here with the failure toast.
			e.printStackTrace();
			Toast.makeText(activity.context, "保存失败~~~", Toast.LENGTH_SHORT).show();
		}
	}
}
