package net.bravidor.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Sizes and placement of the system bars, read from the platform's dimensions when the tint is
 * made. A bar that is not translucent still reports its size.
 */
public class SystemBarConfig {
    private final int statusBarHeight;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean hasNavigationBar;
    private final boolean navigationAtBottom;

    SystemBarConfig(Activity activity, boolean translucentStatus, boolean translucentNavigation) {
        Resources res = activity.getResources();
        boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // A tablet (600dp and wider) keeps the navigation bar at the bottom in both orientations.
        navigationAtBottom = portrait || res.getConfiguration().smallestScreenWidthDp >= 600;
        statusBarHeight = getDimension(res, "status_bar_height");
        // "qemu.hw.mainkeys" = 1 means hardware keys, 0 forces an on-screen bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean shown = id != 0 && res.getBoolean(id);
        if ("1".equals(SystemBarTint.mainKeysProperty)) shown = false;
        else if ("0".equals(SystemBarTint.mainKeysProperty)) shown = true;
        hasNavigationBar = shown;
        navigationBarHeight = shown ? getDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
        navigationBarWidth = shown ? getDimension(res, "navigation_bar_width") : 0;
    }

    private static int getDimension(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    public boolean hasNavigationBar() {
        return hasNavigationBar;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isNavigationAtBottom() {
        return navigationAtBottom;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public int getNavigationBarWidth() {
        return navigationBarWidth;
    }
}
