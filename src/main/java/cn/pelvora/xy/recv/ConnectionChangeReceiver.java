/*
 * Keeps the boolean preference networkAvailable in step with connectivity. register() writes the
 * current state once and then registers a receiver whose onReceive rewrites it on each
 * connectivity-change broadcast. Both paths share saveNetworkState, which reads the active network
 * from ConnectivityManager.
 */
package cn.pelvora.xy.recv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.Logger;

/**
 * 网络连接变化监听：把网络是否可用保存到设置项networkAvailable
 * 
 */
public final class ConnectionChangeReceiver extends BroadcastReceiver {

	/**
	 * 保存当前的网络状态，并注册监听
	 */
	public static void register(Context context) {
		// Written before registering, so the preference holds the current state even if no
		// broadcast ever arrives.
		saveNetworkState(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(new ConnectionChangeReceiver(), filter);
	}

	private static void saveNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network (null) counts as unavailable, and so does a network that exists but is
		// not connected.
		boolean available = info != null && info.isConnected();
		Logger.logDebug("ConnectionChangeReceiver", "networkAvailable=" + available);
		AppPreferences.getInstance(context).saveBoolean("networkAvailable",
				available);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			saveNetworkState(context);
		}
	}
}
