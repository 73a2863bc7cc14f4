/*
 * When a load finishes, it hides the progress dialog. If the activity is not destroyed, it copies
 * the latest saved latitude and longitude into the activity, then loads shake users and marks the
 * activity loaded.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class ShakeUserListLoadCallback implements ResultCallback {
	final ShakeUserListActivity activity;
	ShakeUserListLoadCallback(ShakeUserListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(Object result) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (!activity.destroyed) {
			activity.latitude = activity.prefs.getLatestLat();
			activity.longitude = activity.prefs.getLatestLon();
			
			ShakeUserListActivity.loadShakeUsers(activity);
			ShakeUserListActivity.markLoaded(activity);
		}
	}

}
