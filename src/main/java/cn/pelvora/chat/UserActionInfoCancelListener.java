/*
 * Dialog button handler that only cancels its dialog, leaving the user action list unchanged.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;

final class UserActionInfoCancelListener implements DialogInterface.OnClickListener {
	final UserActionInfoListActivity activity;
	UserActionInfoCancelListener(UserActionInfoListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

}
