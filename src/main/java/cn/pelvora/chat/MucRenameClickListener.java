package cn.pelvora.chat;

import android.content.DialogInterface;
import android.widget.EditText;

final class MucRenameClickListener implements DialogInterface.OnClickListener {
	final EditText input;

	MucRenameClickListener(MucProfileActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	final MucProfileActivity activity;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString();
		activity.dissolveMuc(name);
	}
}
