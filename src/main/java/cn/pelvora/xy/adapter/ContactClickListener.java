/*
 * Opens the profile screen for the contact bound to a clicked row, passing the friend's username
 * as the "username" extra.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.UserProfileActivity;
import cn.pelvora.xy.util.sort.FriendItem;

final class ContactClickListener implements View.OnClickListener {

	final ContactListAdapter adapter;
	private final FriendItem contact;

	ContactClickListener(ContactListAdapter adapter, FriendItem contact) {
		this.adapter = adapter;
		this.contact = contact;
	}

	public final void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClass(this.adapter.activity, UserProfileActivity.class);
		intent.putExtra("username", this.contact.getFriendInfo()
				.getUsername());
		this.adapter.activity.startActivity(intent);
		// These are the enter and exit animation resources for the transition, given as raw
		// resource ids.
		this.adapter.activity.overridePendingTransition(2130968581,
				2130968582);
	}
}
