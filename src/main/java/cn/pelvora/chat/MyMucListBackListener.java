/*
 * Closes the my-groups list screen when the back control is clicked, using a fixed exit animation
 * pair.
 */
package cn.pelvora.chat;

import android.view.View;

final class MyMucListBackListener implements View.OnClickListener {
	final MyMucListActivity activity;

	MyMucListBackListener(MyMucListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.context.finish();
		activity.context.overridePendingTransition(2130968583, 2130968584);
	}
}
