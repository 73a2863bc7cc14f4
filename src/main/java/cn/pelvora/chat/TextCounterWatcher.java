/*
 * On every change, updates the trend editor's counter label with the current length out of 500;
 * for example, 12 characters shows 12/500. This watcher only displays the count and does not limit
 * input.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class TextCounterWatcher
  implements TextWatcher
{
  final UserTrendEditActivity activity;

  TextCounterWatcher(UserTrendEditActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    activity.countView.setText(paramCharSequence.length() + "/500");
  }
}
