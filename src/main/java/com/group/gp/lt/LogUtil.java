/*
 * Sends SDK messages to the Android debug log and exceptions, with their stack traces, to the
 * error log.
 */
package com.group.gp.lt;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "AdSdk";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static void logException(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
