/*
 * Dialog option handler that stores the chosen position as the activity's genderIndex, triggers
 * the list view's refresh and then dismisses the dialog.
 */
package cn.pelvora.chat;

import android.content.DialogInterface;

final class GenderOptionListener implements DialogInterface.OnClickListener {

	final GenderButtonListener listener;

	GenderOptionListener(GenderButtonListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.listener.activity.genderIndex = which;
		this.listener.activity.listView.startRefresh();
		dialog.dismiss();
	}
}
