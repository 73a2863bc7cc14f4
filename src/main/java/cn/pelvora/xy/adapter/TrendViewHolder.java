/*
 * Holds one feed row's child views, looked up once at inflation and reused through the view tag.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TrendViewHolder {
    TextView contentView;
    TextView timeView;
    ImageView image;

    TextView commentCountView;
    TextView likeCountView;
    ImageView likeButton;
}
