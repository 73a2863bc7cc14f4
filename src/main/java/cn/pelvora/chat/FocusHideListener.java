/*
 * Hides the trend editor's expression panel when the watched view gains focus. Losing focus, or a
 * panel that is already gone, changes nothing.
 */
package cn.pelvora.chat;

import android.view.View;

final class FocusHideListener
  implements View.OnFocusChangeListener
{
  final UserTrendEditActivity activity;

  FocusHideListener(UserTrendEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onFocusChange(View view, boolean hasFocus)
  {
    if ((hasFocus) && (activity.expressionPanel.getVisibility() != View.GONE))
      activity.expressionPanel.setVisibility(View.GONE);
  }
}
