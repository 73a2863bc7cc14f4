/*
 * Starts saving the edited group field when the save control is clicked. The work happens in the
 * activity's saveProfile.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucProfileEditSaveListener implements View.OnClickListener {
	final MucProfileEditActivity activity;

	MucProfileEditSaveListener(MucProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.saveProfile();
	}
}
