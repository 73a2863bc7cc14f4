/*
 * Handles the reply to leaving a group. On success it deletes the stored room and broadcasts
 * muc.delete; otherwise it shows a quit-failed toast. The progress dialog passed in is dismissed
 * on every path.
 */
package cn.pelvora.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

final class UserMucQuitResponseHandler extends JsonHttpResponseHandler {
	final UserMucDetailActivity activity;
	private final ProgressDialog progressDialog;
	UserMucQuitResponseHandler(UserMucDetailActivity activity, ProgressDialog progressDialog) {
		this.activity = activity;
		this.progressDialog = progressDialog;
	}
	
	public final void onSuccess(JSONObject jresult) {
		try {
			if (jresult == null) {
				Toast.makeText(activity.context, "退出失败~~", Toast.LENGTH_SHORT).show();
				this.progressDialog.dismiss();
			} else {
				Logger.logDebug("UserMucDetailActivity", "jresult="+jresult);
				// A successful quit leaves the detail screen open; only the stored room and the
				// broadcast change.
				if (jresult.has("success") && jresult.getBoolean("success")) {
					ChatRepository.deleteUserMucRoom(activity.mucId);
					// 发送侠趣删除广播
					activity.sendBroadcast(new Intent("cn.pelvora.xy.muc.delete"));
				} else {
					Toast.makeText(activity.context, "退出失败~~", Toast.LENGTH_SHORT).show();
				}
				this.progressDialog.dismiss();
			}
		} catch (Exception e) {
			// Any exception, whether from parsing or from the local delete, shows the failure
			// toast and dismisses the dialog.
			e.printStackTrace();
			Toast.makeText(activity.context, "退出失败~~", Toast.LENGTH_SHORT).show();
			this.progressDialog.dismiss();
		}
	}
	/**
	 * Both failure overloads dismiss the dialog first and then show the toast; only the string
	 * overload logs.
	 */
	public final void onFailure(Throwable exception, String result) {
		this.progressDialog.dismiss();
		Toast.makeText(activity.context, "退出失败~~", Toast.LENGTH_SHORT).show();
		Logger.logDebug("UserMucDetailActivity", "onFailure exception="+exception+" result="+result);
	}
	public final void onFailure(Throwable exception, JSONObject jresult) {
		this.progressDialog.dismiss();
		Toast.makeText(activity.context, "退出失败~~", Toast.LENGTH_SHORT).show();
	}

}
