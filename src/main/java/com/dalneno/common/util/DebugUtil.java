/*
 * Holds two private static String keys and declares no methods.
 */
package com.dalneno.common.util;

public class DebugUtil {

    private static String debugSwitchKey = "key_debug_switch";
    private static String logSwitchKey = "key_log_switch";
}
