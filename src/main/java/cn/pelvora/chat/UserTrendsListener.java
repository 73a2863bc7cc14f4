/*
 * Connects the list's load callbacks to UserTrendsActivity. Refresh resets paging and then
 * fetches, load-more fetches without resetting, and the refresh label shows the time since
 * lastRefreshTime.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class UserTrendsListener implements ListLoadCallback {
	final UserTrendsActivity activity;

	UserTrendsListener(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		UserTrendsActivity.resetPage(activity);
		activity.fetchTrends();
	}

	@Override
	public final void onLoadMore() {
		activity.fetchTrends();
	}

	@Override
	public final void updateRefreshTime() {
		activity.listView.setRefreshTime(DateUtil.formatTimeAgo(activity.lastRefreshTime));
	}
}
