/*
 * Broadcast receiver held by the user action list screen. Only the useraction.modify action
 * reloads the list; any other action it receives is ignored.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 侠友信息接收广播
 */
final class UserActionInfoReceiver extends BroadcastReceiver {
	final UserActionInfoListActivity activity;
	UserActionInfoReceiver(UserActionInfoListActivity activity) {
		this.activity = activity;
	}
	
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("cn.pelvora.xy.useraction.modify".equals(action)) {
        	// 刷新侠友信息列表
        	activity.loadUserActions();
        }
    }

}
