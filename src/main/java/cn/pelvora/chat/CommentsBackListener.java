/*
 * Back button handler that finishes the comments screen and then applies a custom transition pair.
 */
package cn.pelvora.chat;

import android.view.View;

final class CommentsBackListener
  implements View.OnClickListener
{
  final UserTrendCommentsActivity activity;

  CommentsBackListener(UserTrendCommentsActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    activity.finish();
    activity.overridePendingTransition(2130968583, 2130968584);
  }
}
