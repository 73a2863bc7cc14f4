/*
 * Opens the full comments screen for the current trend, passing the trend id as the id extra. The
 * detail screen stays open beneath it.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class TrendCommentsOpenListener
  implements View.OnClickListener
{
  final UserTrendDetailActivity activity;

  TrendCommentsOpenListener(UserTrendDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setClass(activity.activity, UserTrendCommentsActivity.class);
    localIntent.putExtra("id", activity.trendId);
    activity.startActivity(localIntent);
    activity.overridePendingTransition(2130968581, 2130968582);
  }
}
