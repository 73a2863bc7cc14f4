/*
 * Closes the user profile screen on click by finishing the activity's context and then setting the
 * slide-out-to-right transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class UserProfileCloseListener implements View.OnClickListener {
	final UserProfileActivity activity;
	UserProfileCloseListener(UserProfileActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.context.finish();
		activity.context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
