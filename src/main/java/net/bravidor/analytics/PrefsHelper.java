/*
 * Reads and writes int and boolean values in one private SharedPreferences file. A null context
 * makes writes do nothing and makes reads return a fallback, and writes use commit, so they finish
 * before the call returns.
 */
package net.bravidor.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsHelper {

    public static int getInt(Context context, String key, int defaultValue) {
	if (context != null) {
	    SharedPreferences prefs = getPrefs(context);
	    return prefs.getInt(key, defaultValue);
	}
	return defaultValue;
    }

    /**
     * Callers must pass a non-null context; the other helpers check for null before they get here.
     */
    public static SharedPreferences getPrefs(Context context) {
	return context.getSharedPreferences("DALNENO_SYSTEM_SETTING", Context.MODE_PRIVATE);
    }

    /**
     * Unlike getInt, a null context returns false, not defaultValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
	if (context == null) {
	    return false;
	}
	SharedPreferences prefs = getPrefs(context);
	return prefs.getBoolean(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
	if (context != null) {
	    SharedPreferences prefs = getPrefs(context);
	    Editor editor = prefs.edit();
	    editor.putInt(key, value);
	    // commit writes synchronously, and its success flag is ignored.
	    editor.commit();
	}
    }

    public static void putBoolean(Context context, String key, boolean value) {
	if (context != null) {
	    SharedPreferences prefs = getPrefs(context);
	    Editor editor = prefs.edit();
	    editor.putBoolean(key, value);
	    editor.commit();
	}
    }
}
