/*
 * Connects the list's pull callbacks to the fragment. A refresh resets page to 1 before loading,
 * load-more keeps the current page, and the header shows the time since lastRefreshTime.
 */
package cn.pelvora.xy.fragment;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class TrendsListListener implements ListLoadCallback {
	final TrendsFragment fragment;

	TrendsListListener(TrendsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		fragment.page = 1;
		fragment.loadData();
	}

	@Override
	public final void onLoadMore() {
		fragment.loadData();
	}

	@Override
	public final void updateRefreshTime() {
		fragment.listView.setRefreshTime(DateUtil.formatTimeAgo(fragment.lastRefreshTime));
	}
}
