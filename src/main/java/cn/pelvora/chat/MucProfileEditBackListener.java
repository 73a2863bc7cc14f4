/*
 * Closes the group profile edit screen without saving when the back control is clicked, using a
 * fixed exit animation pair.
 */
package cn.pelvora.chat;

import android.view.View;

final class MucProfileEditBackListener implements View.OnClickListener {
	final MucProfileEditActivity activity;

	MucProfileEditBackListener(MucProfileEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.context.finish();
		activity.context.overridePendingTransition(2130968583, 2130968584);
	}
}
