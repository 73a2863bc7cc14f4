/*
 * Receives location fixes from the Baidu location client and stores their latitude and longitude
 * on ShakeUserListActivity. When the activity's prefs exist, it also saves both values with a
 * timestamp.
 */
package cn.pelvora.chat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import cn.pelvora.xy.util.Logger;

/**
 * 定位结果：记下当前位置，供查找抖一抖的人使用
 */
final class ShakeLocationListener implements BDLocationListener {
	final ShakeUserListActivity activity;

	ShakeLocationListener(ShakeUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		// A null fix leaves the earlier coordinates and the saved values untouched.
		if (location == null) {
			return;
		}
		Logger.logDebug("ShakeUserListActivity", "location lat=" + location.getLatitude() + " lon=" + location.getLongitude());
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		if (activity.prefs != null) {
			activity.prefs.saveString("latestLat", String.valueOf(location.getLatitude()));
			activity.prefs.saveString("latestLon", String.valueOf(location.getLongitude()));
			// The time is the wall-clock milliseconds at which the callback runs, not a time taken
			// from the fix itself.
			activity.prefs.saveLong("latestLocationTime", System.currentTimeMillis());
		}
	}

	/**
	 * POI results are ignored.
	 */
	@Override
	public final void onReceivePoi(BDLocation location) {
	}
}
