// Stand-in for the maker's ad SDK, which no registry serves: no ad network is reached, so no ad is loaded.
package com.dalneno.ad.log;

import android.util.Log;

public class DalnenoLog {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
