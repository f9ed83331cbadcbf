package net.bravidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil{
    /**
     * Mode 0 is Context.MODE_PRIVATE, and every helper reads this one file.
     */
    public static SharedPreferences getPreferences(Context context) {		 
		return context.getSharedPreferences(
				"DALNENO_SYSTEM_SETTING", 0);
	}
	
	public static boolean getBoolean2(Context context,String key, boolean defValue){
		// A null context gives false, not defValue.
		if (context == null) return false; 
        return getPreferences(context).getBoolean(key, defValue);
    }
}
