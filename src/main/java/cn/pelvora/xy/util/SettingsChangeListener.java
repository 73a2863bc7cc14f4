/*
 * Reloads all of AppPreferences' cached fields whenever any key in its preferences file changes,
 * except while the owner's constructor is loading. Load failures are logged instead of thrown.
 */
package cn.pelvora.xy.util;

import android.content.SharedPreferences;

final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final AppPreferences owner;

	SettingsChangeListener(AppPreferences appPreferences) {
		this.owner = appPreferences;
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences prefs,String key) {
		try {
			if (!this.owner.initializing) {
				this.owner.loadSettings();
			}
		} catch (Exception e) {
			Logger.logError("SharePreferenceUtil", "Failed to load settings" + e);
		}
	}
}
