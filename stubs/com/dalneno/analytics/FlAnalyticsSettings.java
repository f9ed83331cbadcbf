// Stand-in for the maker's analytics SDK settings, which no registry serves.
package com.dalneno.analytics;

public class FlAnalyticsSettings {
    private final String appId;
    private final String appKey;

    public FlAnalyticsSettings(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
