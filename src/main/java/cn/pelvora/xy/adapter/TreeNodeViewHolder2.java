package cn.pelvora.xy.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class TreeNodeViewHolder2 {

    TextView nameView;
    ImageView arrowView;

    private TreeNodeViewHolder2(TreeNodeAdapter adapter) {
	owner = adapter;
    }

    TreeNodeViewHolder2(TreeNodeAdapter adapter, byte ignored) {
	this(adapter);
    }

    final TreeNodeAdapter owner;
}
