/*
 * Holds the views of one comment row, looked up once when the row is inflated and kept as the
 * row's tag for reuse.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class TrendDetailViewHolder {
  final TrendDetailAdapter adapter;
  ImageView avatarView;
  TextView nicknameView;
  TextView contentView;
  TextView timeView;
  View divider;

  TrendDetailViewHolder(TrendDetailAdapter adapter) {
    this.adapter = adapter;
  }
}
