/*
 * Caches one row's avatar, name and content views, holding the IconTextAdapter instance passed at
 * construction.
 */
package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTextViewHolder {
	final IconTextAdapter adapter;
	ImageView avatar;
    TextView nameView;
    TextView contentView;

	IconTextViewHolder(IconTextAdapter adapter) {
		this.adapter = adapter;
	}

}
