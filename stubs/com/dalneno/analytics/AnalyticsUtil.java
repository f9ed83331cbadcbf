// Stand-in for the maker's analytics helper, which no registry serves: no analytics service is reached, so it holds no token, id or campaign.
package com.dalneno.analytics;

import android.content.Context;

public class AnalyticsUtil {
    public static String getAnalyticsToken(Context context) {
        return "";
    }

    public static String getDeviceUuid(Context context) {
        return "";
    }

    public static void setCampaign(String campaign) {
    }
}
