/*
 * Reloads the my-groups list whenever any of five group change actions arrives, including the
 * delete action sent by the leave and dissolve handlers.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelvora.xy.util.Logger;

/**
 * 监听广播的接收器，若有群的更新通知刷新我的群列表
 */
final class MyMucListReceiver extends BroadcastReceiver {
	final MyMucListActivity activity;

	MyMucListReceiver(MyMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Every received action is logged, including ones that are then ignored.
		Logger.logDebug("MyMucListActivity",
				"intent.getAction()=" + intent.getAction());

		// Any action outside these five causes no reload.
		if ("cn.pelvora.xy.muc.active".equals(intent.getAction())
				|| "cn.pelvora.xy.muc.create".equals(intent
						.getAction())
				|| "cn.pelvora.xy.muc.delete".equals(intent
						.getAction())
				|| "cn.pelvora.xy.muc.join".equals(intent
						.getAction())
				|| "cn.pelvora.xy.muc.quit".equals(intent
						.getAction())) {
			activity.loadMucs();
		}
	}
}
