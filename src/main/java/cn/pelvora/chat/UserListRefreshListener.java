/*
 * Pull-list callbacks for the user list. A refresh sets page back to 1 before requesting, so
 * UserListResponseHandler clears the list and caches the first page, while load-more requests the
 * current page.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class UserListRefreshListener implements ListLoadCallback {

	final FindUserActivity activity;

	UserListRefreshListener(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		this.activity.page = 1;
		this.activity.requestUserList();
	}

	@Override
	public void onLoadMore() {
		this.activity.requestUserList();
	}

	@Override
	public void updateRefreshTime() {
		this.activity.listView.setRefreshTime(DateUtil.formatTimeAgo(this.activity.lastRefreshTime));
	}
}
