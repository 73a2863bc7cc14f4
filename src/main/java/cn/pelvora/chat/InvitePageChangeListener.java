/*
 * Keeps the tab strip in step with swipes: when the pager selects a page, the tab with the same
 * index in InvitePagerActivity.tabLayout is selected. InviteTabSelectListener handles the opposite
 * direction.
 */
package cn.pelvora.chat;

import android.support.v4.view.ViewPager;

final class InvitePageChangeListener implements ViewPager.OnPageChangeListener {

	final InvitePagerActivity activity;

	InvitePageChangeListener(InvitePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.activity.tabLayout.selectTab(position);
	}
}
