/*
 * Dialog button handler that takes the text in the given input when clicked and passes it to
 * sendJoinRequest on the group detail activity.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class UserMucDetailJoinListener implements
		android.content.DialogInterface.OnClickListener {
	final UserMucDetailActivity activity;
	private final EditText input;
	UserMucDetailJoinListener(UserMucDetailActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		activity.sendJoinRequest(input.getText().toString());
	}

}
