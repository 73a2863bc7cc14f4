package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ChatViewHolder {
	final IconTextAdapter adapter;
	ImageView avatar;
    TextView nameView;
    TextView contentView;

	private ChatViewHolder(IconTextAdapter adapter) {
		this.adapter = adapter;
	}


	ChatViewHolder(IconTextAdapter adapter, byte b) {
		this(adapter);
	}
}
