/*
 * Receiver held for UserTrendsActivity. On the trends-add action it starts a refresh of the
 * activity's list view; it ignores every other action.
 */
package cn.pelvora.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 发布了新动态，刷新动态列表
 */
final class TrendAddReceiver extends BroadcastReceiver {
	final UserTrendsActivity activity;

	TrendAddReceiver(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("cn.pelvora.xy.trends.add".equals(intent.getAction())) {
			activity.listView.startRefresh();
		}
	}
}
