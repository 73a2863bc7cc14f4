/*
 * Receives the JSON reply to a remark update for the adapter's selectedFriend. Every outcome
 * cancels the progress dialog. Only a reply whose "success" is true stores the remark on the
 * friend, saves it through ChatRepository, refreshes the list and dismisses the remark dialog.
 * Failures only show a toast and leave the remark dialog open.
 */
package cn.pelvora.xy.adapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cn.pelvora.chat.model.ChatRepository;
import cn.pelvora.xy.util.Logger;

final class SetRemarkResponseHandler extends JsonHttpResponseHandler {

	final ContactListAdapter adapter;
	private final ProgressDialog progressDialog;
	private final String remark;
	private final DialogInterface dialog;

	SetRemarkResponseHandler(ContactListAdapter adapter,
			ProgressDialog progressDialog, String remark, DialogInterface dialog) {
		this.adapter = adapter;
		this.progressDialog = progressDialog;
		this.remark = remark;
		this.dialog = dialog;
	}

	/**
	 * Failure with a plain-text body; it also logs the throwable and body for debugging.
	 */
	public final void onFailure(Throwable throwable, String result) {
		Toast.makeText(this.adapter.activity, "设置失败~~~", Toast.LENGTH_SHORT).show();
		this.progressDialog.cancel();
		Logger.logDebug("ContactListAdapter", "onFailure exception="
				+ throwable + " result=" + result);
	}

	public final void onFailure(Throwable throwable,
			JSONObject errorResponse) {
		Toast.makeText(this.adapter.activity, "设置失败~~~", Toast.LENGTH_SHORT).show();
		this.progressDialog.cancel();
	}

	public final void onSuccess(JSONObject response) {
		try {
			this.progressDialog.cancel();
			if (response == null) {
				Toast.makeText(this.adapter.activity, "设置失败~~~", Toast.LENGTH_SHORT)
						.show();
			} else if ((response != null) && (response.has("success"))
					&& (response.getBoolean("success"))) {

				Toast.makeText(this.adapter.activity, "设置成功~~~", Toast.LENGTH_SHORT)
						.show();
				this.adapter.selectedFriend.setMarkname(this.remark);
				ChatRepository.updateFriendInfo(this.adapter.selectedFriend);

				this.adapter.notifyDataSetChanged();
				// The remark dialog is dismissed only on success, so after a failure it stays open
				// for another try.
				this.dialog.dismiss();
			} else {
				Toast.makeText(this.adapter.activity,
						response.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.adapter.activity, "设置失败~~~", Toast.LENGTH_SHORT).show();
		}
	}
}
