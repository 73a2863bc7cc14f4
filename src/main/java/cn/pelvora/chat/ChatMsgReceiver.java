/*
 * Receives broadcasts and, only for the "cn.pelvora.xy.chat.msg_recv" action, asks its
 * MainTabActivity to refresh the unread badges; any other action is ignored.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatMsgReceiver extends BroadcastReceiver {
	final MainTabActivity activity;
	
	ChatMsgReceiver(MainTabActivity activity) {
        this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("cn.pelvora.xy.chat.msg_recv".equals(intent.getAction())) {
			
			activity.refreshUnreadBadges();
		}
	}
}
