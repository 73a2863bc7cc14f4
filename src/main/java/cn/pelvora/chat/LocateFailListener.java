/*
 * Callback for a failed location fix on the find-user screen. It dismisses the locating dialog
 * when one exists and falls back to stored coordinates.
 */
package cn.pelvora.chat;

import android.widget.Toast;

import cn.pelvora.xy.util.ResultCallback;

final class LocateFailListener implements ResultCallback {

	final FindUserActivity activity;

	LocateFailListener(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		if (this.activity.locatingDialog != null) {
			this.activity.locatingDialog.dismiss();
		}
		// Skipped when locationReady is already set. Otherwise the last saved latitude and
		// longitude are used; a (0, 0) pair also shows a toast, and the refresh and user reload
		// still run afterwards.
		if (!this.activity.locationReady) {
			this.activity.latitude = this.activity.prefs.getLatestLat();
			this.activity.longitude = this.activity.prefs.getLatestLon();
			if (this.activity.latitude == 0 && this.activity.longitude == 0) {
				Toast.makeText(this.activity.activity, "确定你的位置失败~~~", Toast.LENGTH_SHORT).show();
			}
			this.activity.listView.startRefresh();
			FindUserActivity.reloadUsers(this.activity);
		}
	}
}
