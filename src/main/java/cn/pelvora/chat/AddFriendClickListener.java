/*
 * Click handler that forwards any tap on its view to the profile activity's addFriend method,
 * ignoring which view was clicked.
 */
package cn.pelvora.chat;

import android.view.View;

final class AddFriendClickListener
  implements View.OnClickListener
{
  final UserProfileActivity activity;

  AddFriendClickListener(UserProfileActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.addFriend();
  }
}
