/*
 * Checks in the background whether the server reports a newer app version and stores the answer as
 * the newversion boolean preference. It calls UserApi.getMessages with an empty parameter list,
 * and only a response with success true updates the flag. A failed call, malformed JSON, a missing
 * version or a non-numeric version leaves the previous value in place.
 */
package cn.pelvora.xy.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.pelvora.chat.MainApplication;
import cn.pelvora.xy.util.AppPreferences;
import cn.pelvora.xy.util.UserApi;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 后台自动检测版本异步任务
 * 
 */
public final class VersionCheckTask extends Thread {
	private Context context;
	private AppPreferences settings;

	public VersionCheckTask() {
		context = MainApplication.getInstance();
		settings = AppPreferences.getInstance(context);
	}

	@Override
	public final void run() {
		try {
			ArrayList<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();

			String response = UserApi.getMessages(params);

			JSONObject jsonObject = new JSONObject(response);
			boolean done = (jsonObject.has("success") && jsonObject
					.getBoolean("success"));
			if (done) {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(
						"cn.pelvora.xy", 0);
				int versionCode = packageInfo.versionCode;
				// Compares the server version with this install's versionCode. For example, server
				// 12 against installed 11 sets newversion to true, while equal values set it to
				// false.
				if (Integer.parseInt(jsonObject.getString("version")) > versionCode) {
					// 有新版本
					settings.saveBoolean("newversion", true);
				} else {
					// 无新版本
					settings.saveBoolean("newversion", false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
