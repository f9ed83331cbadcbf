package net.bravidor.engine.stats;

import android.content.Context;

import net.bravidor.analytics.AnalyticsTracker;

/**
 * Reports a numbered user event of the later design's screens to the app's analytics.
 */
public class EventLogger {
    public static void log(Context context, int eventId) {
        AnalyticsTracker.getInstance().sendEvent("event", String.valueOf(eventId), null);
    }
}
