/*
 * Click handler that flips the login screen's remember checkbox and mirrors the new state into the
 * session under "remember". Unchecking also blanks the stored last_userpwd, while checking leaves
 * it untouched.
 */
package cn.pelvora.chat;

import android.view.View;

final class RememberToggleListener implements View.OnClickListener {

	final LoginActivity activity;
	
	RememberToggleListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.rememberCheckBox.isChecked()) {
			this.activity.rememberCheckBox.setChecked(false);
			this.activity.session.put("remember", Boolean.valueOf(false));
			this.activity.session.put("last_userpwd", "");
		} else {
			this.activity.rememberCheckBox.setChecked(true);
			this.activity.session.put("remember", Boolean.valueOf(true));
		}
	}
}
