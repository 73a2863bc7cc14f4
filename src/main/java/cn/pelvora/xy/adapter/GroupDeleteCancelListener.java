/*
 * Negative-button handler of the voice and image delete confirmation: it only cancels the dialog,
 * leaving the message and the list unchanged.
 */
package cn.pelvora.xy.adapter;

import android.content.DialogInterface;

final class GroupDeleteCancelListener implements DialogInterface.OnClickListener {
	final DeleteMenuListener menuListener;

	GroupDeleteCancelListener(DeleteMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		dialog.cancel();
	}
}
