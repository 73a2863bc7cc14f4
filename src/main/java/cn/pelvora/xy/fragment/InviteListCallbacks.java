/*
 * Connects the invite list view's refresh events to InviteListFragment: load-more calls
 * requestList, refresh calls refreshList, and the header's time label is filled in from
 * lastRefreshTime.
 */
package cn.pelvora.xy.fragment;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class InviteListCallbacks implements ListLoadCallback {
    final InviteListFragment fragment;

    InviteListCallbacks(InviteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        fragment.requestList();
    }

    @Override
    public void onRefresh() {
        InviteListFragment.refreshList(fragment);
    }

    @Override
    public void updateRefreshTime() {
        // Shows lastRefreshTime as a relative "time ago" text, formatted by DateUtil.
        fragment.listView.setRefreshTime(DateUtil
            .formatTimeAgo(fragment.lastRefreshTime));
    }
}
