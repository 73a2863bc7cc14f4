/*
 * Caches the views of one chat row so that a recycled row can be rebound without looking its views
 * up again.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ChattingViewHolder {
  
  ImageView avatarView;
  TextView nameText;
  TextView contentText;
  TextView timeText;
  ImageView imageView;
  ImageView statusIcon;
  ProgressBar progressBar;
  View containerView;

  final MucChatListAdapter adapter;
  
  ChattingViewHolder(MucChatListAdapter adapter) {
    this.adapter = adapter;
  }
  
}
