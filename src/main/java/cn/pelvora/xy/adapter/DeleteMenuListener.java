/*
 * Reacts to the one-entry delete menu. Choosing index 0 opens a confirmation dialog whose buttons
 * pass the same message and position on to GroupDeleteConfirmListener or
 * GroupDeleteCancelListener. The menu itself is dismissed whichever index arrives.
 */
package cn.pelvora.xy.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.pelvora.xy.dao.core.GroupChatMsg;
import cn.pelvora.xy.util.Logger;

final class DeleteMenuListener implements
		DialogInterface.OnClickListener {
	final MucChatListAdapter adapter;
	private final GroupChatMsg message;
    private final int position;

	DeleteMenuListener(MucChatListAdapter adapter,
			GroupChatMsg message, int position) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("MucChattingListAdapter", "which=" + which);
		switch (which) {
		case 0: // 删除
					// The title and button labels are passed as resource ids; only the positive
					// button leads to deletion.
					new AlertDialog.Builder(adapter.activity).setTitle(2131296257)
					.setMessage("确定删除吗？")
					.setPositiveButton(2131296261, new GroupDeleteConfirmListener(this, message, position))
					.setNegativeButton(2131296263, new GroupDeleteCancelListener(this)).show();
					break;
		}
		// Dismissing the menu does not close the confirmation dialog just shown, because that
		// dialog is a separate window.
		dialog.dismiss();
	}

}
