/*
 * Scrolls the my-groups list to the first row of the index letter the user selected.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.view.SectionIndexListener;

final class MyMucListSectionListener implements SectionIndexListener {
	final MyMucListActivity activity;

	MyMucListSectionListener(MyMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSectionSelected(String s) {
		// Only the first character is used, so the section string must be non-empty.
		int position = activity.adapter.getPositionForSection(s
				.charAt(0));
		// A position of -1 means no group in that section. Header rows are added because list
		// positions count them.
		if (position != -1)
			activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
	}
}
