/*
 * Holds the icon, status, time, title, subtitle and badge views of one room row, plus the
 * MyMucListAdapter that owns it.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MucRoomViewHolder {

    ImageView iconView;
    View rowView;
    TextView statusView;
    TextView timeView;
    TextView titleView;
    TextView subtitleView;
    TextView badgeView;

    MucRoomViewHolder(MyMucListAdapter adapter) {
	owner = adapter;
    }

    final MyMucListAdapter owner;
}
