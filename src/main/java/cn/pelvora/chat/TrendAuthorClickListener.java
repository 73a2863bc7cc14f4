/*
 * Opens the profile of the trend's author from the detail screen, using the userId that
 * TrendDetailLoadHandler stores in the activity. That handler attaches this listener only after
 * setting the id.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class TrendAuthorClickListener
  implements View.OnClickListener
{
  final TrendDetailLoadHandler owner;

  TrendAuthorClickListener(TrendDetailLoadHandler trendDetailLoadHandler)
  {
    owner = trendDetailLoadHandler;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent("android.intent.action.VIEW");
    localIntent.setClass(owner.activity.activity, UserProfileActivity.class);
    localIntent.putExtra("username", owner.activity.userId);
    owner.activity.startActivity(localIntent);
    owner.activity.overridePendingTransition(2130968581, 2130968582);
  }
}
