/*
 * Negative button of the confirmation for deleting one record: it cancels the dialog, so the
 * record stays stored.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;

final class UserActionInfoDeleteCancelListener implements DialogInterface.OnClickListener {
	final UserActionInfoItemClickListener parent;
	UserActionInfoDeleteCancelListener(UserActionInfoItemClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
