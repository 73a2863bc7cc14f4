/*
 * Back button handler that finishes the trend editor through its self reference and then applies a
 * custom transition pair.
 */
package cn.pelvora.chat;

import android.view.View;

final class TrendEditBackListener
  implements View.OnClickListener
{
  final UserTrendEditActivity activity;

  TrendEditBackListener(UserTrendEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.self.finish();
    activity.self.overridePendingTransition(2130968583, 2130968584);
  }
}
