/*
 * Connects the comments list's pull gestures to paging. Refresh resets page to 1 before loading,
 * so the load handler replaces the list, while load more fetches the current page.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.DateUtil;
import cn.pelvora.xy.view.ListLoadCallback;

final class TrendCommentsListListener
  implements ListLoadCallback
{
  final UserTrendCommentsActivity activity;

  TrendCommentsListListener(UserTrendCommentsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onRefresh()
  {
    activity.page = 1;
    activity.loadComments();
  }

  @Override
  public final void onLoadMore()
  {
    activity.loadComments();
  }

  @Override
  public final void updateRefreshTime()
  {
    activity.listView.setRefreshTime(DateUtil.formatTimeAgo(activity.lastRefresh));
  }
}
