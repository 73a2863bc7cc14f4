/*
 * Negative-button handler for the logout confirmation built in MoreInfoListener; it only cancels
 * the dialog.
 */
package cn.pelvora.xy.moreinfo;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	final MoreInfoListener owner;

	CancelListener(MoreInfoListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
