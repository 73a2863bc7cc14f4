/*
 * Field bag for one contact row: the icon, title, time and subtitle views, the row's root view,
 * and the ContactListAdapter that created it.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {

    ContactViewHolder(ContactListAdapter contactListAdapter) {
        owner = contactListAdapter;
    }
    
    ImageView icon;
    TextView title;
    TextView time;
    TextView subtitle;
    View root;
    final ContactListAdapter owner;
}
