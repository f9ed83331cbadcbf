/*
 * Reads app settings from one private shared-preferences file.
 */
package net.bravidor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil{
    /**
     * Every helper reads this one private file.
     */
    public static SharedPreferences getPreferences(Context context) {		 
		return context.getSharedPreferences(
				"DALNENO_SYSTEM_SETTING", Context.MODE_PRIVATE);
	}
	
	public static boolean getBoolean(Context context,String key, boolean defValue){
		// With no context the result is false rather than defValue, so a caller passing true as
		// the default still gets false.
		if (context == null) return false; 
        return getPreferences(context).getBoolean(key, defValue);
    }
}
