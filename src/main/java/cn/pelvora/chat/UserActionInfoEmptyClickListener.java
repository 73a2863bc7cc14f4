/*
 * Handles the clear button. An empty adapter only shows a no-records toast; otherwise it asks the
 * activity to show its clear dialog.
 */
package cn.pelvora.chat;

import android.view.View;
import android.widget.Toast;

final class UserActionInfoEmptyClickListener implements View.OnClickListener {
	final UserActionInfoListActivity activity;
	UserActionInfoEmptyClickListener(UserActionInfoListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		if (activity.adapter.isEmpty()) {
			Toast.makeText(activity.self, "没有记录~~~", Toast.LENGTH_SHORT).show();
		} else {
			UserActionInfoListActivity.showClearDialog(activity);
		}
	}

}
