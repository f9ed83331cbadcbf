// Stand-in for the AppsFlyer install-attribution SDK, which no registry serves. It keeps the
// values the app hands it and reports nothing anywhere.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String imei;
    private String devKey;
    private String gcmProjectNumber;
    private Application application;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    /**
     * Records the application and key; attribution itself is the SDK's service and is not done.
     */
    public void startTracking(Application application, String devKey) {
        this.application = application;
        this.devKey = devKey;
    }

    public void setGCMProjectNumber(String projectNumber) {
        this.gcmProjectNumber = projectNumber;
    }
}
