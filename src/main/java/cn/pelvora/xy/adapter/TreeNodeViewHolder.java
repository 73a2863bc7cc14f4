package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TreeNodeViewHolder {

    TextView nameView;
    ImageView arrowView;

    private TreeNodeViewHolder(TreeNodeAdapter adapter) {
	owner = adapter;
    }

    TreeNodeViewHolder(TreeNodeAdapter adapter, byte ignored) {
	this(adapter);
    }

    final TreeNodeAdapter owner;
}
