/*
 * Holds the four views of one action row, found once at inflation and kept as the row's tag for
 * reuse.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class UserActionViewHolder {
  final UserActionAdapter adapter;
  ImageView avatarView;
  TextView nicknameView;
  TextView contentView;
  TextView timeView;

  UserActionViewHolder(UserActionAdapter adapter) {
    this.adapter = adapter;
  }
}
