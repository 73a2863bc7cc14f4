package cn.pelvora.chat;

import android.view.View;

final class ProfileFirstActionListener
  implements View.OnClickListener
{
  final UserProfileActivity activity;

  ProfileFirstActionListener(UserProfileActivity activity)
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
