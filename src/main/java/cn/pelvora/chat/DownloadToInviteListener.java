/*
 * Click handler that opens InvitePagerActivity and then finishes the download screen with the left
 * slide transition. Because of the finish, the invite screen takes the download screen's place
 * instead of stacking above it.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class DownloadToInviteListener implements View.OnClickListener {

	final DownloadActivity activity;

	DownloadToInviteListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, InvitePagerActivity.class);
		this.activity.startActivity(intent);
		this.activity.activity.finish();     
		this.activity.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}
}
