/*
 * Caches the avatar, title, name and count views of one MucListAdapter row.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MucListViewHolder {

  ImageView imageView;
  TextView titleText;
  TextView nameText;
  TextView countText;

  final MucListAdapter adapter;
  
  MucListViewHolder(MucListAdapter adapter) {
    this.adapter = adapter;
  }
  
}
