package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class SelectContactViewHolder {

    CheckBox checkBox;
    TextView nicknameView;
    TextView sectionView;
    ImageView avatarView;
    View clickArea;

    private SelectContactViewHolder(ContactListAdapter adapter) {
	owner = adapter;
    }

    SelectContactViewHolder(ContactListAdapter adapter, byte ignored) {
	this(adapter);
    }

    final ContactListAdapter owner;
}
