/*
 * Keeps a length counter under the personal profile edit field, measured against a limit chosen by
 * the edit type.
 */
package cn.pelvora.chat;

import android.text.Editable;
import android.text.TextWatcher;

final class MyProfileEditTextWatcher implements TextWatcher {
	final MyProfileEditActivity activity;

	MyProfileEditTextWatcher(MyProfileEditActivity activity) {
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
		// Nickname allows 20 characters, sign 100 and age 3, so typing "25" as an age shows "2/3".
		// Any other type leaves the hint unchanged.
		if ("nickname".equals(activity.editType)) {
			activity.hintView.setText(s.length() + "/20");
		} else if ("sign".equals(activity.editType)) {
			activity.hintView.setText(s.length() + "/100");
		} else if ("age".equals(activity.editType)) {
			activity.hintView.setText(s.length() + "/3");
		}
	}
}
