/*
 * Moves InvitePagerActivity's pager to the page whose index matches the tab the user selects.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.view.TabSelectListener;

final class InviteTabSelectListener implements TabSelectListener {

	final InvitePagerActivity activity;

	InviteTabSelectListener(InvitePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position) {
		this.activity.pager.setCurrentItem(position);
	}
}
