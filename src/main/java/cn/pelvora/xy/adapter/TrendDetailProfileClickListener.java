/*
 * Opens a user's profile from the comment list: a tap starts UserProfileActivity with the id it
 * was built with, passed under "username", then plays a slide-in transition.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.R;
import cn.pelvora.chat.UserProfileActivity;

final class TrendDetailProfileClickListener implements View.OnClickListener {
  final TrendDetailAdapter adapter;
  private final String username;

  /**
   * TrendDetailAdapter passes the comment's user id as username.
   */
  TrendDetailProfileClickListener(TrendDetailAdapter adapter, String username) {
    this.adapter = adapter;
    this.username = username;
  }

  @Override
  public final void onClick(View v) {
    Intent goProfile = new Intent(android.content.Intent.ACTION_VIEW);
    goProfile.setClass(adapter.activity, UserProfileActivity.class);
    goProfile.putExtra("username", username);
    adapter.activity.startActivity(goProfile);
    adapter.activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
  }
}
