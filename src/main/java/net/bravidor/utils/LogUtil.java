/*
 * Holds the global log threshold and a file-log switch. Both are set from the app's debuggable
 * flag and can then be overridden by a properties file at the root of external storage. logError
 * writes to logcat when the threshold allows it, and logFile returns early unless file logging is
 * on.
 */
package net.bravidor.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class LogUtil {

    /**
     * Lower values let more through. logError prints only when the level is 4 or below, so the
     * default 5 suppresses it and 0 allows it.
     */
    public static int level = 5;
    public static boolean fileLogEnabled = false; // 文件日志的开关

    private static LogUtil instance = null;

    public static void setLevel(int newLevel) {

        level = newLevel;
    }

    // 初始化数据
    public static void init(Context context) {

        try {
            // 打开调试模式
            if (DebugUtil.isDebuggable(context)) {

                // Debuggable builds start verbose, but a properties file found below still
                // overrides both settings.
                level = 0;
                fileLogEnabled = true;
            }

            // 如果sdcard存在，则直接读取sdcard上的配置文件
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                String filePath = Environment.getExternalStorageDirectory()
                        + File.separator + "log91.properties";
                File file = new File(filePath);
                if (file.exists()) {

                    // 载入属性列表
                    InputStream in = new FileInputStream(filePath);
                    Properties prop = new Properties();
                    try {
                        prop.load(in);
                    } finally {
                        in.close();
                    }
                    // 初始化级别
                    String logcat = prop.getProperty("logcat");
                    // Only the exact string "true" enables logging. A missing key or any other
                    // value sets level 5, so the file can turn logging off even on a debuggable
                    // build.
                    if ("true".equals(logcat)) {
                        level = 0;
                    } else {
                        level = 5;
                    }

                    String fileLog = prop.getProperty("filelog");
                    if ("true".equals(fileLog)) {
                        fileLogEnabled = true;
                    } else {
                        fileLogEnabled = false;
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure keeps the values set so far; for example, the debug defaults remain if
            // reading the file fails.
            ex.printStackTrace();
        }
    }

    public static void logFile(String TAG, String msg) {

        if (!fileLogEnabled) {

            return;
        }

    }

    public static void logError(String tag, String msg) {

        if (4 >= level) {

            Log.e(tag, msg);
            logFile("ERROR", msg);
        }
    }

}
