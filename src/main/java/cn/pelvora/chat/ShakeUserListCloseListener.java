/*
 * Closes the shake user list on click by finishing the activity's self reference and then setting
 * the slide-out-to-right transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class ShakeUserListCloseListener implements View.OnClickListener {
	final ShakeUserListActivity activity;
	ShakeUserListCloseListener(ShakeUserListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.self.finish();
		activity.self.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
