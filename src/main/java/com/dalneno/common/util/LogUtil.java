/*
 * Gates android.util.Log by the static level: debug, info and warn log only when level is at most
 * 1, 2 or 3, then call writeToFile, which returns at once while enabled is false. With the default
 * level of 5 nothing logs; log() sends a warning tagged with its caller.
 */
package com.dalneno.common.util;

import android.util.Log;

public class LogUtil {

	public static int level = 5;

	public static boolean enabled = false;

	private static LogUtil instance = null;

	private static LogUtil getInstance() {
		if (null == instance) {
			instance = new LogUtil();
		}

		return instance;
	}

	public static void log(String msg) {
		warn(getInstance().getCallerTag(), msg);
	}

	public static void writeToFile(String pri, String content) {
		if (!enabled) {
			return;
		}
	}

	/**
	 * Skips native, Thread and LogUtil frames, so the first frame left is log's caller, e.g. "[
	 * main: Executor.java:N addTask ]"; returns null if none remains.
	 */
	private String getCallerTag() {
		String tag = null;
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (stackTraceElements != null) {
			for (StackTraceElement ste : stackTraceElements) {
				if (ste.isNativeMethod()) {
					continue;
				}
				if (ste.getClassName().equals(Thread.class.getName())) {
					continue;
				}
				if (ste.getClassName().equals(getClass().getName())) {
					continue;
				}
				tag = new StringBuilder("[ ").append(Thread.currentThread().getName()).append(": ")
						.append(ste.getFileName()).append(":").append(ste.getLineNumber()).append(" ")
						.append(ste.getMethodName()).append(" ]").toString();
				break;
			}
		}
		return tag;
	}

	public static void debug(String tag, String msg) {
		if (1 >= level) {
			Log.d(tag, msg);
			writeToFile("DEBUG", msg);
		}
	}

	public static void info(String tag, String msg) {
		if (2 >= level) {
			Log.i(tag, msg);
			writeToFile("INFO", msg);
		}
	}

	public static void warn(String tag, String msg) {
		if (3 >= level) {
			Log.w(tag, msg);
			writeToFile("WARNING", msg);
		}
	}
}
