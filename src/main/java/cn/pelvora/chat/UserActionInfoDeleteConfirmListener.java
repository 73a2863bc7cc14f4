package cn.pelvora.chat;

import android.content.DialogInterface;

import cn.pelvora.chat.model.ChatRepository;

final class UserActionInfoDeleteConfirmListener implements DialogInterface.OnClickListener {
	final UserActionInfoItemClickListener parent;
	private final long mucId;
	UserActionInfoDeleteConfirmListener(UserActionInfoItemClickListener parent, long mucId) {
		this.parent = parent;
		this.mucId = mucId;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		ChatRepository.deleteUserActionInfo((long)mucId);
		parent.activity.loadUserActions();
		dialog.cancel();
	}

}
