/*
 * Confirms clearing the user action list. It wipes all stored user actions, deletes the chat
 * session for the activity's target id and reloads the list. It then broadcasts the session_update
 * action and cancels the dialog.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;
import android.content.Intent;

import cn.pelvora.chat.model.ChatRepository;

final class UserActionInfoClearListener implements DialogInterface.OnClickListener {
	final UserActionInfoListActivity activity;
	UserActionInfoClearListener(UserActionInfoListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int id) {
		ChatRepository.clearUserActions();
		ChatRepository.deleteChatSession(activity.targetId.longValue());
		
		activity.loadUserActions();
		
		Intent intent = new Intent();
		intent.setAction("cn.pelvora.xy.chat.session_update");
		activity.sendBroadcast(intent);
		
		dialog.cancel();
	}

}
