/*
 * Click handler that passes a submit click to the static ChangePwdActivity.submitChange, along
 * with the activity it was built with.
 */
package cn.pelvora.chat;

import android.view.View;

final class ChangePwdSubmitListener implements View.OnClickListener {

	final ChangePwdActivity activity;

	ChangePwdSubmitListener(ChangePwdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChangePwdActivity.submitChange(this.activity);
	}
}
