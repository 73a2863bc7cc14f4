/*
 * Handles the server reply to saving a group name or description. On a true "success" flag it
 * broadcasts the edit action carrying the edit type and the saved text, which
 * MucProfileEditReceiver applies to the profile screen. It then closes the edit screen. Every
 * failure path shows a toast and keeps the screen open.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class MucProfileEditSaveHandler extends JsonHttpResponseHandler {
	final MucProfileEditActivity activity;

	private final ProgressDialog dialog;
	/**
	 * The submitted text is echoed in the success broadcast, because the reply itself is never
	 * read for it.
	 */
	private final String content;

	MucProfileEditSaveHandler(MucProfileEditActivity activity,
			ProgressDialog dialog, String content) {
		this.activity = activity;
		this.dialog = dialog;
		this.content = content;
	}

	@Override
	public final void onFailure(Throwable exception, String result) {
		Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
		Logger.logDebug("MucProfileEditActivity", "onFailure exception="
				+ exception + " result=" + result);
	}

	@Override
	public final void onFailure(Throwable exception, JSONObject result) {
		Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}

	@Override
	public final void onSuccess(JSONObject jresult) {
		try {
			// The dialog is dismissed first, so it closes even if reading the reply throws.
			dialog.dismiss();
			if (jresult == null) {
				Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
			} else if (jresult.has("success")
					&& jresult.getBoolean("success")) {
				Toast.makeText(activity.context, "修改成功~~~", Toast.LENGTH_SHORT).show();

				Intent broadcastIntent = new Intent(
						"cn.pelvora.xy.muc.profile.edit");
				// The type sent here must be "mucname" or "description" for the receiver to apply
				// it.
				broadcastIntent.putExtra("type",
						activity.editType);
				broadcastIntent.putExtra("content", content);
				activity.sendBroadcast(broadcastIntent);

				activity.context.finish();
				activity.context.overridePendingTransition(2130968583, 2130968584);
			} else {
				Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity.context, "修改失败~~~", Toast.LENGTH_SHORT).show();
		}
	}
}
