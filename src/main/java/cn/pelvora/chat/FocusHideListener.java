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
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if ((paramBoolean) && (activity.expressionPanel.getVisibility() != 8))
      activity.expressionPanel.setVisibility(8);
  }
}
