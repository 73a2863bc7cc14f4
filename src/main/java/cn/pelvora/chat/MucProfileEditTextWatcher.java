/*
 * Keeps a length counter under the group edit field, measured against a limit chosen by the edit
 * type.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class MucProfileEditTextWatcher implements TextWatcher {
	final MucProfileEditActivity activity;

	MucProfileEditTextWatcher(MucProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {

	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// A name allows 20 characters and a description 100, so seven characters typed in the name
		// show "7/20". Any other type leaves the hint unchanged.
		if ("mucname".equals(activity.editType)) {
			activity.hintView.setText(s.length() + "/20");
		} else if ("description".equals(activity.editType)) {
			activity.hintView.setText(s.length() + "/100");
		}
	}
}
