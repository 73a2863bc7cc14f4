/*
 * Handles the server reply to dissolving a group. On success it removes the group locally,
 * broadcasts the same delete action as leaving a group so the group list reloads, and closes the
 * profile screen. Every other outcome shows a failure toast. The progress dialog is dismissed on
 * every path.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

/**
 * 群解散
 */
final class MucDissolveResponseHandler extends JsonHttpResponseHandler {
	final MucProfileActivity activity;

	private final ProgressDialog dialog;

	MucDissolveResponseHandler(MucProfileActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onFailure(Throwable exception, String result) {
		dialog.dismiss();
		Toast.makeText(activity.context, "解散失败~~", Toast.LENGTH_SHORT).show();
		Logger.logDebug("MucProfileActivity", "onFailure exception="
				+ exception + " result=" + result);
	}

	@Override
	public final void onFailure(Throwable exception, JSONObject result) {
		dialog.dismiss();
		Toast.makeText(activity.context, "解散失败~~", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onSuccess(JSONObject jresult) {
		try {
			if (jresult == null) {
				Toast.makeText(activity.context, "解散失败~~", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			} else {
				Logger.logDebug("MucProfileActivity", "jresult="
						+ jresult);
				// A missing flag is treated the same as false.
				if (jresult.has("success")
						&& jresult.getBoolean("success")) {
					ChatRepository.deleteUserMucRoom(activity.mucId);

					Intent broadcastIntent = new Intent(
							"cn.pelvora.xy.muc.delete");
					activity.sendBroadcast(broadcastIntent);

					// The profile screen closes only after a successful dissolve, using a fixed
					// exit animation pair. On failure it stays open.
					activity.context.finish();
					activity.context.overridePendingTransition(2130968583, 2130968584);
				} else {
					Toast.makeText(activity.context, "解散失败~~",
							Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();
			}
		} catch (Exception e) {
			// JSON errors from a malformed reply land here and still dismiss the dialog.
			e.printStackTrace();
			Toast.makeText(activity.context, "解散失败~~", Toast.LENGTH_SHORT).show();
			dialog.dismiss();
		}
	}
}
