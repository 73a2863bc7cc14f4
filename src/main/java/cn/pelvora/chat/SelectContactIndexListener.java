/*
 * Moves the contact list to the first entry for the index letter the user selects.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.view.SectionIndexListener;

final class SelectContactIndexListener implements SectionIndexListener {
	
	final SelectContactActivity activity;

	SelectContactIndexListener(SelectContactActivity activity){
    	this.activity = activity;
    }

	@Override
	public final void onSectionSelected(String text){
	    int position = activity.adapter.getPositionForSection(text.charAt(0));
	    // A position of -1 means the adapter has no entry for that letter, so the list is left
	    // where it is.
	    if(position == -1)return;
	    // Adapter positions do not count header rows, so the header count is added. For example,
	    // position 3 with one header selects list row 4.
	    activity.listView.setSelection(position + activity.listView.getHeaderViewsCount());
	}

}
