/*
 * Click handler that closes the find-user screen: it finishes the activity exposed by
 * FindUserActivity, then plays the left slide transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class BackButtonListener implements View.OnClickListener {

	final FindUserActivity activity;

	BackButtonListener(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.activity.finish();
		this.activity.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
	}
}
