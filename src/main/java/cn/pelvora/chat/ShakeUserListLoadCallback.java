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
			activity.latitude = activity.userSession.getLatitude();
			activity.longitude = activity.userSession.getLongitude();
			
			ShakeUserListActivity.refreshUserList(activity);
			ShakeUserListActivity.refreshUserCount(activity);
		}
	}

}
