package net.bravidor.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * Finds the installed plugins, starts one, or opens the store on the plugins.
 */
public final class MoreAppsLauncher {
    static final String PLUGIN_ACTION = "net.bravidor.PLUGIN_LAUNCH";
    static final String PLUGIN_SEARCH = "net.bravidor.plugin";

    private MoreAppsLauncher() {
    }

    /** @return the activities that answer the plugin action */
    public static ArrayList<AppInfo> getPlugins() {
        PackageManager pm = AppHelper.getContext().getPackageManager();
        ArrayList<AppInfo> plugins = new ArrayList<AppInfo>();
        for (ResolveInfo resolve : pm.queryIntentActivities(new Intent(PLUGIN_ACTION), 0)) {
            if (resolve.activityInfo == null)
                continue;
            plugins.add(new AppInfo(String.valueOf(resolve.loadLabel(pm)), resolve.activityInfo.packageName,
                    new ComponentName(resolve.activityInfo.packageName, resolve.activityInfo.name)));
        }
        return plugins;
    }

    /** Starts the plugin. */
    public static void addPlugin(AppInfo plugin) {
        Intent intent = new Intent(PLUGIN_ACTION).setComponent(plugin.component)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.startActivitySafe(AppHelper.getContext(), intent);
    }

    /** Opens the store's search for plugins. */
    public static void launch(Activity activity) {
        AppHelper.startActivitySafe(activity, new Intent(Intent.ACTION_VIEW, AppHelper.getSearchUri(PLUGIN_SEARCH)));
    }
}
