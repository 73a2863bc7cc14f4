/*
 * Starts a reply to a comment's author: a tap passes the author's username and nickname to the
 * detail activity's replyTo.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

final class ReplyClickListener implements View.OnClickListener {
  final TrendDetailAdapter adapter;
  private final String username;
  private final String nickname;

  ReplyClickListener(TrendDetailAdapter adapter, String username, String nickname) {
    this.adapter = adapter;
    this.username = username;
    this.nickname = nickname;
  }

  @Override
  public final void onClick(View v) {
    adapter.activity.replyTo(username, nickname);
  }
}
