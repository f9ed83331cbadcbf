// Stand-in for Google Analytics' tracker, which no registry serves: it lets the app run and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> hit) {
    }
}
