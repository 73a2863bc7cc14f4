/*
 * Error callback whose result must be an Exception, because the cast throws otherwise. It prints
 * the trace, dismisses any locating dialog, and starts a list refresh only while no location fix
 * is ready.
 */
package cn.pelvora.chat;

import cn.pelvora.xy.util.ResultCallback;

final class LocateTimeoutErrorListener implements ResultCallback {

	final FindUserActivity activity;

	LocateTimeoutErrorListener(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {
		Exception exception = (Exception)result;
		exception.printStackTrace();
		if (this.activity.locatingDialog != null) {
			this.activity.locatingDialog.dismiss();
		}
		if (!this.activity.locationReady) {
			this.activity.listView.startRefresh();
		}
	}
}
