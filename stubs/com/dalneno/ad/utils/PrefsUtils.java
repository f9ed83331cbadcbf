// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.utils;

import android.content.Context;

/** The ad SDK's own settings. */
public class PrefsUtils {
    public static String getString(Context context, String key) {
        return context.getSharedPreferences("dalneno_ad", Context.MODE_PRIVATE).getString(key, "");
    }
}
