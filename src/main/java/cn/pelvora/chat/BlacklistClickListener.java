/*
 * Click handler that forwards any tap on its view to the profile activity's addToBlacklist method,
 * ignoring which view was clicked.
 */
package cn.pelvora.chat;

import android.view.View;

final class BlacklistClickListener
  implements View.OnClickListener
{
  final UserProfileActivity activity;

  BlacklistClickListener(UserProfileActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.addToBlacklist();
  }
}
