/*
 * Connects the member list's pull gestures to the activity. Load-more fetches the next page,
 * refresh resets the page to 1 before fetching, and the refresh label shows the time since the
 * last refresh.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class MucMemberListCallback implements ListLoadCallback {
   final MucMemberListActivity activity;

   MucMemberListCallback(MucMemberListActivity activity) {
      this.activity = activity;
   }

   public final void onLoadMore() {
      this.activity.loadMembers();
   }

   public final void updateRefreshTime() {
      this.activity.memberList.setRefreshTime(DateUtil.formatTimeAgo(this.activity.lastRefresh));
   }

   public final void onRefresh() {
      this.activity.page = 1;
      this.activity.loadMembers();
   }
}
