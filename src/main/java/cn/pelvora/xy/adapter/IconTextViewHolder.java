package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class IconTextViewHolder {
	final IconTextAdapter adapter;
	ImageView avatar;
    TextView nameView;
    TextView contentView;

	private IconTextViewHolder(IconTextAdapter adapter) {
		this.adapter = adapter;
	}


	IconTextViewHolder(IconTextAdapter adapter, byte b) {
		this(adapter);
	}
}
