/*
 * Click handler that passes the submit click to the static CreateMucActivity.submitForm, along
 * with the activity it holds.
 */
package cn.pelvora.chat;

import android.view.View;

final class CreateMucSubmitListener implements View.OnClickListener {

	final CreateMucActivity activity;

	CreateMucSubmitListener(CreateMucActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CreateMucActivity.submitForm(this.activity);
	}
}
