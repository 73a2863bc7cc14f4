/*
 * Click handler that opens a single-choice gender dialog built from the activity's genderOptions,
 * with genderIndex preselected. Picking an option is handled by a GenderOptionListener that holds
 * a reference back to this listener.
 */
package cn.pelvora.chat;

import android.app.AlertDialog;
import android.view.View;

final class GenderButtonListener implements View.OnClickListener {

	final FindUserActivity activity;

	GenderButtonListener(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this.activity.activity).setTitle("选择性别:").
				setSingleChoiceItems(this.activity.genderOptions, this.activity.genderIndex,new GenderOptionListener(this));
		dialog.show();
	}
}
