/*
 * Dialog button handler that reads the text typed in the given input at click time and passes it
 * to the detail activity's static reject method.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class UserActionDetailRejectListener implements
		android.content.DialogInterface.OnClickListener {
	final UserActionDetailActivity activity;
	private final EditText input;
	UserActionDetailRejectListener(UserActionDetailActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		UserActionDetailActivity.reject(activity, input.getText().toString());
	}

}
