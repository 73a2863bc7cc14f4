/*
 * Toggles a contact row's checkbox on click and keeps the owning SelectContactActivity's
 * selectedUsernames in step: the username is added on check and removed on uncheck, and the
 * contains checks stop duplicates from being added.
 */
package cn.pelvora.xy.adapter;

import android.view.View;
import android.widget.CheckBox;

final class ContactCheckListener implements View.OnClickListener {

    private final CheckBox checkBox;
    private final String username;

    ContactCheckListener(SelectContactAdapter contactListAdapter, CheckBox checkBox, String username) {
	this.contactListAdapter = contactListAdapter;
	this.checkBox = checkBox;
	this.username = username;
    }

    @Override
    public final void onClick(View view) {
	if (!checkBox.isChecked()) {
	    checkBox.setChecked(true);
	    if (!contactListAdapter.activity.selectedUsernames.contains(username)) {
		contactListAdapter.activity.selectedUsernames.add(username);
	    }
	} else {
	    checkBox.setChecked(false);
	    if (contactListAdapter.activity.selectedUsernames.contains(username)) {
		contactListAdapter.activity.selectedUsernames.remove(username);
	    }
	}
    }

    /**
     * Assigned in the constructor; it is the path to the activity's selection list.
     */
    final SelectContactAdapter contactListAdapter;
}
