package com.brinenia.tocoboxcommon.utils;

import android.util.Log;

/**
 * Thin wrapper over {@link Log}, so every log line of the app goes through one place. Writing
 * logs to files is done by {@link DebugMonitor}.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static String getStackTraceString(Throwable t) {
		return Log.getStackTraceString(t);
	}

	/**
	 * Removes the old daily log files that DebugMonitor writes into the "logs" folder, keeping
	 * the newest ones.
	 */
	public static void cleanLogFiles() {
		DebugMonitor.deleteOldLogs();
	}
}
