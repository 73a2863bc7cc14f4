/*
 * Long-press handler for a contact row. It records the row's FriendInfo and position on the
 * ContactListAdapter, then opens the contact menu, whose actions use those stored values.
 * Returning true consumes the event, so no click follows.
 */
package cn.pelvora.xy.adapter;

import android.view.View;

import cn.pelvora.xy.util.sort.FriendItem;

final class ContactLongClickListener implements View.OnLongClickListener {

	final ContactListAdapter adapter;
	private final FriendItem contact;
	private final int position;

	ContactLongClickListener(ContactListAdapter adapter, FriendItem contact,
			int position) {
		this.adapter = adapter;
		this.contact = contact;
		this.position = position;
	}

	public final boolean onLongClick(View v) {
		this.adapter.selectedFriend = this.contact.getFriendInfo();
		this.adapter.selectedPosition = this.position;
		ContactListAdapter.showContactMenu(this.adapter);
		return true;
	}
}
