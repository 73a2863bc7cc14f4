/*
 * Filters the my-groups list on every text change in the search box, passing the full current text
 * to the activity.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class MyMucListSearchWatcher implements TextWatcher {
	final MyMucListActivity activity;

	MyMucListSearchWatcher(MyMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs on each keystroke, including when the box is cleared to an empty string.
		activity.filterMucs(s.toString());
	}
}
