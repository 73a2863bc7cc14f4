/*
 * Pull-list callbacks for the group list. A pull-to-refresh resets paging through
 * FindMucListActivity.resetPage before requesting, load-more requests without resetting, and the
 * refresh label shows the time elapsed since lastRefreshTime.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class MucListRefreshListener implements ListLoadCallback {

	final FindMucListActivity activity;
	
	MucListRefreshListener(FindMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		FindMucListActivity.resetPage(this.activity);
		this.activity.requestMucList();
	}

	@Override
	public void onLoadMore() {
		this.activity.requestMucList();
	}

	@Override
	public void updateRefreshTime() {
		this.activity.listView.setRefreshTime(DateUtil.formatTimeAgo(this.activity.lastRefreshTime));
	}
}
