package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class TreeNodeViewHolder {

    ImageView iconView;
    View rowView;
    TextView statusView;
    TextView timeView;
    TextView titleView;
    TextView subtitleView;
    TextView badgeView;

    private TreeNodeViewHolder(MyMucListAdapter adapter) {
	owner = adapter;
    }

    TreeNodeViewHolder(MyMucListAdapter adapter, byte ignored) {
	this(adapter);
    }

    final MyMucListAdapter owner;
}
