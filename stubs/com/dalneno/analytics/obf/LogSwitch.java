// Stand-in for the maker's analytics SDK log switch, which no registry serves.
package com.dalneno.analytics.obf;

public class LogSwitch {
    public static void setEnabled(boolean enabled) {
    }
}
