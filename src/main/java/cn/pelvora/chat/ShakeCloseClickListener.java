/*
 * Closes the shake screen on click by finishing the activity and then setting the
 * slide-out-to-right transition.
 */
package cn.pelvora.chat;

import android.view.View;

final class ShakeCloseClickListener implements View.OnClickListener {
	final ShakeActivity activity;
	ShakeCloseClickListener(ShakeActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
