/*
 * Records debug values by category. Each value is appended to a per-day log file and written to
 * the verbose log. In debug builds it is also kept in values and shown on the current activity
 * through its setValue on the UI thread. The overloads taking an exception or error append its
 * stack trace. Those without an activity use the stored context when it is a
 * BrineniaCommonActivity. deleteOldLogs keeps the newest LOGS_KEEP_COUNT log files.
 */
package com.brinenia.tocoboxcommon.utils;

import com.brinenia.tocoboxcommon.TheApp;
import com.brinenia.tocoboxcommon.localstore.StoreUtils;
import com.brinenia.tocoboxcommon.ui.BrineniaCommonActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DebugMonitor {
	
	private static final String LOG_TAG = "DebugMonitor ";
	private static final int LOGS_KEEP_COUNT = 5;
	
	public enum DebugType {
		TOKEN,
		IDLE,
		IDLE_STATE,
		IDLE_TIKS,
		MSG_UPDATING,
		CONTACT_UPDATING,
		EVENTS,
	}
	
	/**
	 * Last value per type, indexed by DebugType ordinal; filled only when TheApp.isDebug() is
	 * true.
	 */
	public static String[] values = new String[DebugType.values().length];
	
	/**
	 * The file and log writes happen in every build; only the stored value and UI update depend on
	 * debug mode, and a null context skips the UI update.
	 */
	public static void setValue(final BrineniaCommonActivity context, final DebugType type, final String msg) {
		writeToFile(type, msg);
		LogUtils.v(LOG_TAG + type.name(), msg); 
		
		if (TheApp.isDebug()) {
			values[type.ordinal()] = msg;
			if (context != null) {
				// Posted to the UI thread so the activity's views are touched only there.
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						context.setValue(type.ordinal(), msg);
					}
				});
			}
		}
	}
	
	public static void setValue(final BrineniaCommonActivity context, final DebugType type, final String msg, 
			VirtualMachineError e) {
		setValue(context, type, msg + ": " + LogUtils.getStackTraceString(e));
	}

	public static void setValue(final BrineniaCommonActivity context, final DebugType type, final String msg, Exception e) {
		setValue(context, type, msg + ": " + LogUtils.getStackTraceString(e));
	}
	
	public static void setValue(final DebugType type, final String msg, VirtualMachineError e) {
		setValue(type, msg + ": " + LogUtils.getStackTraceString(e));
	}
	
	public static void setValue(final DebugType type, final String msg, Exception e) {
		setValue(type, msg + ": " + LogUtils.getStackTraceString(e));
	}
	
	/**
	 * The stored context is used only when it is a BrineniaCommonActivity; otherwise the value is
	 * logged without UI.
	 */
	public static void setValue(final DebugType type, final String msg) {
		if (TheApp.getStorredContext() != null && TheApp.getStorredContext() instanceof BrineniaCommonActivity) {
			setValue(TheApp.getStorredContext(), type, msg);
		} else {
			setValue(null, type, msg);
		}
	
	}
	
	
	public static String getLogPath() {
		return TheApp.getStaticApplicationContext() != null ?
				StoreUtils.getDir(TheApp.getStaticApplicationContext(), "logs") : null;
	}
	
	/**
	 * The name is log_<year>_<month>_<day>.log without zero padding, e.g. log_2015_3_7.log, since
	 * Date.getYear counts from 1900 and getMonth from zero. With a null log path the name alone is
	 * used as a relative path.
	 */
	public static File getLogFile() {
		String path = getLogPath();
		return new File(path, "log"
				+ "_" + (new Date().getYear() + 1900)
				+ "_" + (new Date().getMonth() + 1)
				+  "_" + (new Date().getDate())
				+ ".log"); 
	}
	
	private static void writeToFile(DebugType type, String msg) {
		try {
			// Opened in append mode, so all values of one day share a file; write errors are
			// printed and not passed on.
			FileWriter f = new FileWriter(getLogFile(), true );
			try {
				f.write(new Date().toString() + ":\t" + type.name() + ":\t" + msg + "\r\n");
				f.flush();
			} finally {
				f.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void deleteOldLogs() {
		String logPath = getLogPath();
		if (logPath != null) {
			final File path = new File(logPath);
			final String files[] = path.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.startsWith("log_") && name.endsWith(".log");
				}
			});
			setValue(DebugType.EVENTS, "Deleting old logs...");
			if (files != null) {
				setValue(DebugType.EVENTS, "Deleting old logs... count=" + files.length);
				// Nothing is deleted while there are at most five files.
				if (files.length > LOGS_KEEP_COUNT) {
					//delete old logs 
					ArrayList <String> fs = new ArrayList<>();
					for (int i = 0; i < files.length; i++) {
						setValue(DebugType.EVENTS, "Deleting old logs... >" + files[i]);
						fs.add(files[i]);
					}
					// Sorted by the numeric date parts of the name, and the names that come
					// first are deleted.
					Collections.sort(fs, new Comparator<String>() {
						@Override
						public int compare(String lhs, String rhs) {
							// Drops the four-character "log_" prefix and ".log" suffix and
							// compares the date parts as numbers. So log_2015_9_1 sorts before
							// log_2015_10_1, though plain string order would reverse them. A
							// non-numeric part falls back to string order.
							String[] l = lhs.substring(4, lhs.length() - 4).split("_");
							String[] r = rhs.substring(4, rhs.length() - 4).split("_");
							for (int i = 0; i < Math.min(l.length, r.length); i++) {
								try {
									int c = Long.valueOf(l[i]).compareTo(Long.valueOf(r[i]));
									if (c != 0) {
										return c;
									}
								} catch (NumberFormatException e) {
									return lhs.compareTo(rhs);
								}
							}
							return lhs.compareTo(rhs);
						}
					});
					// After the oldest-first sort, all but the last five names are deleted; with
					// seven files the first two go.
					for (int i = 0; i < fs.size() - LOGS_KEEP_COUNT; i++) {
						setValue(DebugType.EVENTS, "Deleting old logs... delete " + fs.get(i));
						new File(path, fs.get(i)).delete();
					}
				}
			}
			setValue(DebugType.EVENTS, "Deleting old logs - ok");
		}
	}

}
