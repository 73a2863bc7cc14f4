/*
 * Dialog button handler that reads the text typed in the given input at click time and passes it
 * to the detail activity's static agree method.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class UserActionDetailAgreeListener implements
		android.content.DialogInterface.OnClickListener {
	final UserActionDetailActivity activity;
	private final EditText input;
	UserActionDetailAgreeListener(UserActionDetailActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		UserActionDetailActivity.agree(activity, input.getText().toString());
	}
}
