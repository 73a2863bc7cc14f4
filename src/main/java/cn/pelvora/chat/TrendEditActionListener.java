/*
 * Click handler that starts publishing the edited trend through the editor activity's publishTrend
 * method.
 */
package cn.pelvora.chat;

import android.view.View;

final class TrendEditActionListener
  implements View.OnClickListener
{
  final UserTrendEditActivity activity;

  TrendEditActionListener(UserTrendEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.publishTrend();
  }
}
