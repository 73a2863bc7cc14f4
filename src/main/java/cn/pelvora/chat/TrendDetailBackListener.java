/*
 * Back button handler that finishes the trend detail screen and then applies a custom transition
 * pair.
 */
package cn.pelvora.chat;

import android.view.View;

final class TrendDetailBackListener
  implements View.OnClickListener
{
  final UserTrendDetailActivity activity;

  TrendDetailBackListener(UserTrendDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.finish();
    activity.overridePendingTransition(2130968583, 2130968584);
  }
}
