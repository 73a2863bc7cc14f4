/*
 * Opens UserProfileActivity for the sender of a group message when that member's avatar is tapped,
 * with the same action, extra key and transition animations as SelfProfileClickListener.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.UserProfileActivity;
import cn.pelvora.xy.dao.core.GroupChatMsg;

final class UserProfileClickListener implements View.OnClickListener {
	final MucChatListAdapter adapter;
	private final GroupChatMsg message;

	UserProfileClickListener(MucChatListAdapter adapter, GroupChatMsg message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClass(adapter.activity, UserProfileActivity.class);
		// The username comes from the message captured at bind time, not from the adapter list, so
		// later list changes do not alter which profile opens.
		intent.putExtra("username", message.getUsername());
		adapter.activity.startActivity(intent);
		adapter.activity.overridePendingTransition(2130968581,
				2130968582);
	}

}
