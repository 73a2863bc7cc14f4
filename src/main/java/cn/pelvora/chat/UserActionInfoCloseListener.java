/*
 * Closes the user action list on click by finishing the activity's self reference and then setting
 * the slide-out-to-right transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class UserActionInfoCloseListener implements View.OnClickListener {
	final UserActionInfoListActivity activity;
	UserActionInfoCloseListener(UserActionInfoListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.self.finish();
		activity.self.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
