/*
 * Scrolls the contact list to the first row for a letter picked on the section index; an adapter
 * result of -1 means no row, so nothing moves.
 */
package cn.pelvora.xy.fragment;

import cn.pelvora.xy.view.SectionIndexListener;

final class ContactSideBarListener implements SectionIndexListener {
	final ContactFragment fragment;

	ContactSideBarListener(ContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSectionSelected(String letter) {
		int position = fragment.contactAdapter.getPositionForSection(letter
				.charAt(0));

		if (position != -1) {
			fragment.listView.setSelection(position + fragment.listView.getHeaderViewsCount());
		}
	}
}
