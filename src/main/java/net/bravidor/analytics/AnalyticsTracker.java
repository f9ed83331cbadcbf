/*
 * Sends analytics events through the tracker that XPhoneApp supplies, reached through one lazily
 * created instance that holds no state of its own.
 */
package net.bravidor.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.bravidor.XPhoneApp;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    private AnalyticsTracker() {
    }

    public static final AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }


    /**
     * Fetches the tracker again on each call and sends one event hit built from the three given
     * strings.
     */
    public void sendEvent(String category, String action, String label) {
        Tracker tracker = XPhoneApp.getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
