/*
 * Holds the views of one timeline row, looked up once when the row is inflated and kept as its
 * tag, so recycled rows skip findViewById.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class TrendsViewHolder {
  final TrendsAdapter adapter;
  ImageView avatarView;
  TextView nicknameView;
  TextView contentView;
  TextView timeView;
  TextView replyCountView;
  TextView likeCountView;
  ImageView thumbnailView;

  ImageView moreButton;
  View clickArea;

  TrendsViewHolder(TrendsAdapter adapter) {
    this.adapter = adapter;
  }
}
