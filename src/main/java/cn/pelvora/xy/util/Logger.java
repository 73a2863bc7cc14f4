/*
 * Thin wrappers over android.util.Log that drop the call when the tag or message is null, and log
 * while enabled is true.
 */
package cn.pelvora.xy.util;

import android.util.Log;

public final class Logger {

    /**
     * Private and never changed in this class, so logging stays on.
     */
    private static boolean enabled = true;

    public static void logDebug(String TAG, String msg) {
        if (TAG == null || msg == null) return;
        if (enabled) Log.d(TAG, msg);
    }

    public static void logError(String TAG, String msg) {
        if (TAG == null || msg == null) return;
        if (enabled) Log.e(TAG, msg);
    }
	
	public static void logInfo(String TAG, String msg) {
		 if (TAG == null || msg == null) return;
	     if (enabled) Log.i(TAG, msg);
	}

    /**
     * Logs at error level, the same as logError.
     */
    public static void logFailure(String TAG, String msg) {
        if (TAG == null || msg == null) return;
        if (enabled) Log.e(TAG, msg);
    }
    
    
}
