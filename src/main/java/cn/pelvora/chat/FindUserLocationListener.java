/*
 * Receives Baidu location fixes for FindUserActivity. The first non-null fix is stored on the
 * activity and saved in prefs with a timestamp. The listener then stops the location client,
 * closes the locating dialog if it is shown, and starts the list refresh.
 */
package cn.pelvora.chat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位成功：记下位置，按位置加载用户列表
 */
final class FindUserLocationListener implements BDLocationListener {
	final FindUserActivity activity;

	FindUserLocationListener(FindUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// locationReady makes only the first fix count; any later callback, for example one that
		// arrives before stop takes effect, is ignored.
		if (location == null || activity.locationReady) {
			return;
		}
		activity.locationReady = true;
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		// Coordinates are saved as strings, and the fix time as epoch milliseconds under
		// "latestLocationTime".
		activity.prefs.saveString("latestLat", String.valueOf(location.getLatitude()));
		activity.prefs.saveString("latestLon", String.valueOf(location.getLongitude()));
		activity.prefs.saveLong("latestLocationTime", System.currentTimeMillis());
		activity.locationClient.stop();
		if (activity.locatingDialog != null) {
			activity.locatingDialog.dismiss();
		}
		// The list is refreshed only after latitude and longitude are set, so the request can use
		// them.
		activity.listView.startRefresh();
	}

	@Override
	public final void onReceivePoi(BDLocation location) {
	}
}
