/*
 * Forwards a click to UserTrendEditActivity.showExpressionWindow, passing along the clicked view.
 */
package cn.pelvora.chat;

import android.view.View;

final class ExpressionButtonListener
  implements View.OnClickListener
{
  final UserTrendEditActivity activity;

  ExpressionButtonListener(UserTrendEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.showExpressionWindow(view);
  }
}
