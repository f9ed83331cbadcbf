// Stand-in for the maker's analytics SDK core, which no registry serves: it lets the app run and records or sends nothing.
package com.dalneno.analytics.obf;

import android.content.Context;

public class AnalyticsCore {
    public void init() {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public String getSessionId() {
        return "";
    }
}
