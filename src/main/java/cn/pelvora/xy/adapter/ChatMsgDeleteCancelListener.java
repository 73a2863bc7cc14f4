/*
 * Negative button of the message delete confirmation; it only cancels the dialog and leaves the
 * message in place.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class ChatMsgDeleteCancelListener implements DialogInterface.OnClickListener {

	final MessageDeleteClickListener parentListener;

	ChatMsgDeleteCancelListener(MessageDeleteClickListener parentListener) {
		this.parentListener = parentListener;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
