/*
 * Back-button handler that finishes UserTrendsActivity with the close-enter and close-exit
 * animation pair.
 */
package cn.pelvora.chat;

import android.view.View;

final class TrendsBackClickListener implements View.OnClickListener {
	final UserTrendsActivity activity;

	TrendsBackClickListener(UserTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// Called after finish so that this transition replaces the default closing one.
		activity.overridePendingTransition(R.anim.activity_close_enter,
				R.anim.activity_close_exit);
	}
}
