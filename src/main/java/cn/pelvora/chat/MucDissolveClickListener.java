/*
 * Reads the reason typed into the dialog's text field and asks the group profile activity to
 * dissolve the group with it.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class MucDissolveClickListener implements DialogInterface.OnClickListener {
	final EditText input;

	MucDissolveClickListener(MucProfileActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	final MucProfileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The text is passed untrimmed, so an empty or blank reason is still sent.
		String reason = input.getText().toString();
		activity.dissolveMuc(reason);
	}
}
