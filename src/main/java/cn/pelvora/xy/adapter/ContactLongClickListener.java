package cn.pelvora.xy.adapter;

import android.view.View;

final class ContactLongClickListener implements View.OnLongClickListener {

    ContactLongClickListener(ContactListAdapter contactListAdapter) {
	this.contactListAdapter = contactListAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
	return true;
    }

    final ContactListAdapter contactListAdapter;
}
