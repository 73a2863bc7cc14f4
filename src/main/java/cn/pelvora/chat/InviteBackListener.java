/*
 * Back-button handler that finishes InvitePagerActivity itself and applies the
 * in-from-left/out-to-left slide animation.
 */
package cn.pelvora.chat;

import android.view.View;

final class InviteBackListener implements View.OnClickListener {

	final InvitePagerActivity activity;

	InviteBackListener(InvitePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}
}
