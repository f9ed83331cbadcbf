// Stand-in for the maker's analytics SDK configuration, which no registry serves.
package com.dalneno.analytics.obf;

import android.content.Context;

public class AppConfig {
    public static Context appContext;
    public static String appId;
    public static String appKey;
}
