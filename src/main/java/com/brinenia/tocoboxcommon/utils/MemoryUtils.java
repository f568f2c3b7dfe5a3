package com.brinenia.tocoboxcommon.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.brinenia.tocoboxcommon.TheApp;

public class MemoryUtils {

	/**
	 * Devices whose per-app heap class is below this many megabytes count as low on memory.
	 */
	private static final int LOW_MEMORY_CLASS_MB = 64;

	private static long sLastLagTime = 0;

	private MemoryUtils() {
	}

	/**
	 * Logs a checkpoint under the "LogLag" tag: the label, the milliseconds since the previous
	 * checkpoint (of any thread) and the heap in use.
	 */
	public static synchronized void LogLag(String label) {
		long now = System.currentTimeMillis();
		long delta = sLastLagTime == 0 ? 0 : now - sLastLagTime;
		sLastLagTime = now;
		Runtime rt = Runtime.getRuntime();
		long usedKb = (rt.totalMemory() - rt.freeMemory()) / 1024;
		LogUtils.e(TheApp.LOG_TAG_SPEC2, label + " TIME+=" + delta + " USED_KB=" + usedKb);
	}

	public static boolean isMemoryClassLow() {
		ActivityManager am = (ActivityManager) TheApp.getStaticApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		return am.getMemoryClass() < LOW_MEMORY_CLASS_MB;
	}
}
