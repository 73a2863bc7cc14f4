package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {

    private ContactViewHolder(ContactListAdapter2 contactListAdapter) {
        owner = contactListAdapter;
    }

    ContactViewHolder(ContactListAdapter2 contactListAdapter, byte unused) {
        this(contactListAdapter);
    }
    
    ImageView icon;
    TextView title;
    TextView time;
    TextView subtitle;
    View root;
    final ContactListAdapter2 owner;
}
