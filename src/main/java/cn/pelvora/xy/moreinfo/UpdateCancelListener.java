/*
 * Negative-button handler for the update prompt shown by UpdateCheckHandler; it cancels the dialog
 * and starts no download.
 */
package cn.pelvora.xy.moreinfo;

import android.content.DialogInterface;

final class UpdateCancelListener implements DialogInterface.OnClickListener {
	final UpdateCheckHandler handler;

	UpdateCancelListener(UpdateCheckHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
