/*
 * Click handler that opens RecommendEditActivity from the invite pager with the right-side slide
 * animation. Unlike the back handlers, it does not finish the pager, which stays underneath.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class InviteButtonListener implements View.OnClickListener {

	final InvitePagerActivity activity;

	InviteButtonListener(InvitePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity.activity, RecommendEditActivity.class);
		this.activity.startActivity(intent);
		this.activity.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
	}
}
