/*
 * Handles an error while loading the shake user list: it prints the result, hides the progress
 * dialog if there is one, and still calls the user loader unless the activity is destroyed.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class ShakeUserListErrorCallback implements ResultCallback {
	final ShakeUserListActivity activity;
	ShakeUserListErrorCallback(ShakeUserListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(Object result) {
		((Exception)result).printStackTrace();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		if (!activity.destroyed) {
			ShakeUserListActivity.loadShakeUsers(activity);
		}
	}

}
