/*
 * Gates logcat output by a numeric level: debug, info and error print only when their fixed rank
 * (1, 2 or 4) is at least logLevel, so 0 shows everything and the default 5 hides everything. init
 * lowers the level when DebugLog reports debug mode, then lets a properties file on mounted
 * external storage override both switches. The caller variants tag each message with the calling
 * thread, file, line and method.
 */
package net.bravidor.analytics;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class LevelLogger {

    /**
     * Lower means more output; at 2, info (2 >= 2) and error (4 >= 2) print, but debug (1 >= 2)
     * does not.
     */
    public static int logLevel = 5;

    public static boolean fileLogEnabled = false;

    private static LevelLogger instance = null;

    private static LevelLogger getInstance() {
	if (instance == null) {
	    instance = new LevelLogger();
	}
	return instance;
    }

    public static void setLogLevel(int level) {
	logLevel = level;
    }

    public static void init(Context context) {
	try {
	    if (DebugLog.isDebugEnabled(context)) {
		logLevel = 0;
		fileLogEnabled = true;
	    }
	    String storageState = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(storageState)) {
		String filePath = Environment.getExternalStorageDirectory() + File.separator + "log91.properties";
		if ((new File(filePath)).exists()) {
		    InputStream is = new FileInputStream(filePath);
		    Properties prop = new Properties();
		    try {
			prop.load(is);
		    } finally {
			is.close();
		    }
		    // Values from the file replace whatever the debug check set; a missing key or any
		    // value other than "true" turns that output off.
		    String logcat = prop.getProperty("logcat");
		    if ("true".equals(logcat)) {
			logLevel = 0;
		    } else {
			logLevel = 5;
		    }

		    String filelog = prop.getProperty("filelog");
		    if ("true".equals(filelog)) {
			fileLogEnabled = true;
		    } else {
			fileLogEnabled = false;
		    }
		}
	    }
	} catch (Exception e) {
	    // An error part way through keeps the values assigned before it.
	    e.printStackTrace();
	}
    }

    /**
     * Using method name and line number of the caller.
     */
    public static void debugCaller(String message) {
	debug(getInstance().getCallerLocation(), message);
    }

    public static void logToFile(String level, String message) {
	if (!fileLogEnabled) {
	}
    }

    /**
     * Skips native frames and frames from Thread and from LevelLogger, so the first frame left is
     * the code that called debugCaller or infoCaller; returns null if no frame qualifies.
     */
    private String getCallerLocation() {
	StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
	if (stackTrace != null) {
	    for (StackTraceElement stack : stackTrace) {
		if (!stack.isNativeMethod() && !stack.getClassName().equals(Thread.class.getName()) && !stack.getClassName().equals(getClass().getName())) {
		    String location = "[ " + Thread.currentThread().getName() + ": " + stack.getFileName() + ":" + stack.getLineNumber() + " " + stack.getMethodName() + " ]";
		    return location;
		}
	    }
	}
	return null;
    }

    public static void infoCaller(String message) {
	info(getInstance().getCallerLocation(), message);
    }

    public static void debug(String tag, String msg) {
	if (1 >= logLevel) {
	    Log.d(tag, msg);
	    logToFile("DEBUG", msg);
	}
    }

    public static void info(String tag, String msg) {
	if (2 >= logLevel) {
	    Log.i(tag, msg);
	    logToFile("INFO", msg);
	}
    }

    public static void error(String tag, String msg) {
	if (4 >= logLevel) {
	    Log.e(tag, msg);
	    logToFile("ERROR", msg);
	}
    }

}
