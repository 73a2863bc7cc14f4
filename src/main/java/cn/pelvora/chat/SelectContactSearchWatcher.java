/*
 * Re-filters the contact list on every text change by passing the whole current text to
 * SelectContactActivity.filterContacts. The other two callbacks do nothing.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class SelectContactSearchWatcher implements TextWatcher {
	
	final SelectContactActivity activity;

	SelectContactSearchWatcher(SelectContactActivity activity){
    	this.activity = activity;
    }
	
	public final void afterTextChanged(Editable s){
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after){
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count){
		SelectContactActivity.filterContacts(activity, s.toString());
	}
}
