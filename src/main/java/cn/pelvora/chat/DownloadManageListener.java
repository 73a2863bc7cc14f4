/*
 * Switches from InvitePagerActivity to DownloadActivity. It finishes the current screen so it does
 * not stay behind the new one, and applies a right-hand slide transition.
 */
package cn.pelvora.chat;

import android.content.Intent;
import android.view.View;

final class DownloadManageListener implements View.OnClickListener {

	final InvitePagerActivity activity;

	DownloadManageListener(InvitePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this.activity, DownloadActivity.class);
		this.activity.startActivity(intent);
		this.activity.finish();
		this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_right);
	}
}
