package net.bravidor.util;

import android.content.ComponentName;

/**
 * An installed plugin: its label, a summary and the activity that starts it.
 */
public class AppInfo {
    private final String label;
    private final String summary;
    final ComponentName component;

    public AppInfo(String label, String summary, ComponentName component) {
        this.label = label;
        this.summary = summary;
        this.component = component;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }
}
