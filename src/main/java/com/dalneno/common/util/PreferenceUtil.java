package com.dalneno.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	public static SharedPreferences getPreferences(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = context.getSharedPreferences("DALNENO_SYSTEM_SETTING", 0);
		return settings;
	}
	public static void putLong2(Context context, String key, long value) {
		if (context != null) {
			// commit writes synchronously. A null context skips the write.
			getPreferences(context).edit().putLong(key, value).commit();
		}
	}
}
