/*
 * Long-click handler for SelectContactAdapter that only returns true, which marks the long click
 * as consumed.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

final class SelectContactLongClickListener implements View.OnLongClickListener {

    SelectContactLongClickListener(SelectContactAdapter contactListAdapter) {
	this.contactListAdapter = contactListAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
	return true;
    }

    final SelectContactAdapter contactListAdapter;
}
