/*
 * Static registry of live activities in which every method holds the class lock. addActivity
 * ignores duplicates, removeActivity drops one activity, and finishAll finishes each tracked
 * activity and then empties the list.
 */
package cn.pelvora.xy.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity 列表，用于退出程序时全部关闭
 */
public final class ActivityTracker {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static synchronized void finishAll() {
		// Loops over a copy, so any change to the list while activities finish cannot break the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
