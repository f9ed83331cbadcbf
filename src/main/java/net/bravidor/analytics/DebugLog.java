package net.bravidor.analytics;

import android.content.Context;

/**
 * The debug and log switches, kept in the helpers' preferences file.
 */
public class DebugLog {
    private static final String DEBUG_SWITCH_KEY = "key_debug_switch";
    private static final String LOG_SWITCH_KEY = "key_log_switch";

    public static boolean isDebugEnabled(Context context) {
        return PrefsHelper.getBoolean(context, DEBUG_SWITCH_KEY, false);
    }

    /** @return whether extra log output is wanted: the log switch or debug mode is on */
    public static boolean isEnabled(Context context) {
        return PrefsHelper.getBoolean(context, LOG_SWITCH_KEY, false) || isDebugEnabled(context);
    }
}
