package com.dalneno.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
	public static SharedPreferences getPreferences(Context context) {
		SharedPreferences settings = context.getSharedPreferences("DALNENO_SYSTEM_SETTING", Context.MODE_PRIVATE);
		return settings;
	}
	public static void putLong(Context context, String key, long value) {
		if (context != null) {
			// commit writes synchronously. A null context skips the write.
			getPreferences(context).edit().putLong(key, value).commit();
		}
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return context == null ? defaultValue : getPreferences(context).getLong(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (context != null) {
			getPreferences(context).edit().putBoolean(key, value).commit();
		}
	}

	public static void putString(Context context, String key, String value) {
		if (context != null) {
			getPreferences(context).edit().putString(key, value).commit();
		}
	}

	/** @return the stored string, or null */
	public static String getString(Context context, String key) {
		return context == null ? null : getPreferences(context).getString(key, null);
	}
}
