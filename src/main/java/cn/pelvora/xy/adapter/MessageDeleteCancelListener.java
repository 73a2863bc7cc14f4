/*
 * Negative-button handler of the text message delete confirmation; it cancels the dialog and
 * leaves the message and the list as they were.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class MessageDeleteCancelListener implements DialogInterface.OnClickListener {
	final MessageMenuListener menuListener;

	MessageDeleteCancelListener(MessageMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}
}
