package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class CancelDialogListener2 implements DialogInterface.OnClickListener {

	final MessageDeleteClickListener parentListener;

	CancelDialogListener2(MessageDeleteClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
