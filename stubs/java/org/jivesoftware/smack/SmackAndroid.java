// Stand-in for aSmack's Android initialiser (org.jivesoftware.smack.SmackAndroid), absent from Smack 3.2.1.
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

	private static SmackAndroid instance;

	private SmackAndroid() {
	}

	/** Smack 3.2.1 needs no Android set-up on a JVM; keeps the one instance the app holds. */
	public static synchronized SmackAndroid init(Context context) {
		if (instance == null) {
			instance = new SmackAndroid();
		}
		return instance;
	}

	public synchronized void onDestroy() {
		instance = null;
	}
}
