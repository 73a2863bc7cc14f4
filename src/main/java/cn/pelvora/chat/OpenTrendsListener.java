/*
 * Opens the trends list for the profile's user by launching UserTrendsActivity with the username
 * extra. Unlike the chat opener, it leaves the profile activity open underneath.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class OpenTrendsListener implements View.OnClickListener {
    final UserProfileActivity activity;

    OpenTrendsListener(UserProfileActivity activity) {
      super();
      this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setClass(activity.context, UserTrendsActivity.class);
      localIntent.putExtra("username", activity.username);
      activity.context.startActivity(localIntent);
      activity.context.overridePendingTransition(2130968581, 2130968582);
    }
  }
