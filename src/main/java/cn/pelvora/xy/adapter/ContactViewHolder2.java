package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder2 {

    CheckBox checkBox;
    TextView nicknameView;
    TextView sectionView;
    ImageView avatarView;
    View clickArea;

    private ContactViewHolder2(ContactListAdapter adapter) {
	owner = adapter;
    }

    ContactViewHolder2(ContactListAdapter adapter, byte ignored) {
	this(adapter);
    }

    final ContactListAdapter owner;
}
