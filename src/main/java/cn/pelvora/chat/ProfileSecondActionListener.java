package cn.pelvora.chat;

import android.view.View;

final class ProfileSecondActionListener
  implements View.OnClickListener
{
  final UserProfileActivity activity;

  ProfileSecondActionListener(UserProfileActivity activity)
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
