/*
 * Opens one user's entry list from the timeline: a tap starts UserTrendsActivity with username,
 * nickname and avatar extras and plays a slide-in transition.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserTrendsActivity;

final class UserTrendsClickListener implements View.OnClickListener {
  final TrendsAdapter adapter;
  private final String username;
  private final String nickname;
  private final String avatar;

  /**
   * TrendsAdapter passes the entry's user id as username and the original avatar URL, not the "_s"
   * variant.
   */
  UserTrendsClickListener(TrendsAdapter adapter, String username, String nickname, String avatar) {
    this.adapter = adapter;
    this.username = username;
    this.nickname = nickname;
    this.avatar = avatar;
  }

  @Override
  public final void onClick(View v) {
    Intent goTrend = new Intent(android.content.Intent.ACTION_VIEW);
    goTrend.setClass(adapter.activity, UserTrendsActivity.class);
    goTrend.putExtra("username", username);
    goTrend.putExtra("nickname", nickname);
    goTrend.putExtra("avatar", avatar);
    adapter.activity.startActivity(goTrend);
    // Called after startActivity so it replaces the default animation for this launch.
    adapter.activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
  }
}
