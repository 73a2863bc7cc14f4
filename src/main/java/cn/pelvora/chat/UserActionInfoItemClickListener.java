/*
 * Handles the option picked from a record's menu dialog. The first option opens a confirmation
 * whose two buttons either delete the record with the stored id or keep it.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.pelvora.xy.util.Logger;

final class UserActionInfoItemClickListener implements DialogInterface.OnClickListener {
	final UserActionInfoListActivity activity;
	private final long actionId;
	UserActionInfoItemClickListener(UserActionInfoListActivity activity, long actionId) {
		this.activity = activity;
		this.actionId = actionId;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("UserActionInfoListActivity", "which="+which);
		// Any other index does nothing, but the menu dialog is still dismissed below in every
		// case; the confirmation is a separate dialog and stays open.
		switch (which) {
		case 0:
			// 删除
			new AlertDialog.Builder(activity.self)
                .setTitle(R.string.dialog_title)
                .setMessage("确定删除本条记录吗？")
                .setPositiveButton(R.string.dialog_positive,
                    new UserActionInfoDeleteConfirmListener(this, actionId))
                .setNegativeButton(R.string.dialog_negative, new UserActionInfoDeleteCancelListener(this))
                .show();
			break;
		default:
			break;
		}
		dialog.dismiss();
	}

}
