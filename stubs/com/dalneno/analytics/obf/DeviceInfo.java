// Stand-in for the maker's analytics SDK device info, which no registry serves: it reads no id.
package com.dalneno.analytics.obf;

public class DeviceInfo {
    public static String getDeviceId() {
        return "";
    }
}
