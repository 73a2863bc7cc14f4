/*
 * Caches the avatar, role and name views of one MucMemberListAdapter row.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MucMemberViewHolder {

  ImageView avatarView;
  TextView roleText;
  TextView nameText;

  final MucMemberListAdapter adapter;
  
  MucMemberViewHolder(MucMemberListAdapter adapter) {
    this.adapter = adapter;
  }
  
}
