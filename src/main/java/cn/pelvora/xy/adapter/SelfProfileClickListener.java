/*
 * Opens UserProfileActivity for the user id stored in the adapter's AppPreferences, reading it
 * when tapped rather than when the row was bound.
 */
package cn.pelvora.xy.adapter;

import android.content.Intent;
import android.view.View;

import cn.pelvora.chat.UserProfileActivity;

final class SelfProfileClickListener implements View.OnClickListener {
	final MucChatListAdapter adapter;

	SelfProfileClickListener(MucChatListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClass(adapter.activity, UserProfileActivity.class);
		intent.putExtra("username", adapter.userManager.getUserId());
		adapter.activity.startActivity(intent);
		// overridePendingTransition has to follow startActivity directly to apply the given enter
		// and exit animations to this transition.
		adapter.activity.overridePendingTransition(2130968581,
				2130968582);
	}
}
