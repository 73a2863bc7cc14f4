/*
 * Positive button of the confirmation for deleting one record. It deletes the user action whose id
 * was captured at construction, reloads the list through the parent's activity, then cancels the
 * dialog.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;

import cn.pelvora.chat.model.ChatRepository;

final class UserActionInfoDeleteConfirmListener implements DialogInterface.OnClickListener {
	final UserActionInfoItemClickListener parent;
	private final long actionId;
	UserActionInfoDeleteConfirmListener(UserActionInfoItemClickListener parent, long actionId) {
		this.parent = parent;
		this.actionId = actionId;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		ChatRepository.deleteUserActionInfo(actionId);
		parent.activity.loadUserActions();
		dialog.cancel();
	}

}
