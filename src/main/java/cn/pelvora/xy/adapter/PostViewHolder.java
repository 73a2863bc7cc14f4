/*
 * Holds one post row's child views so rebinding skips findViewById.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PostViewHolder {

    TextView contentView;
    TextView subtitleView;
    TextView timeView;
    ImageView avatarView;

}
