/*
 * Opens the chat screen with the profile's user, passing username, avatar URL and nickname as
 * extras. It then finishes the profile activity, so returning from the chat does not land back on
 * this profile.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class OpenChatListener implements View.OnClickListener
  {
    final UserProfileActivity activity;

    OpenChatListener(UserProfileActivity activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void onClick(View paramView)
    {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.putExtra("username", activity.username);
      localIntent.putExtra("avatar", activity.avatarUrl);
      localIntent.putExtra("nickname", activity.nickname);
      localIntent.setClass(activity.context, ChattingActivity.class);
      activity.startActivity(localIntent);
      activity.context.finish();
      activity.overridePendingTransition(2130968581, 2130968582);
    }
  }
