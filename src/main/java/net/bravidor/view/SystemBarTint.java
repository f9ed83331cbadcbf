/*
 * Places tinted views behind a translucent status bar and navigation bar in an activity's decor
 * view. The constructor reads translucency from the theme attributes and the window flags, then
 * asks SystemBarConfig for bar sizes and placement. It creates a view only for each translucent
 * bar, and skips the navigation view when the config reports no navigation bar. Both views start
 * GONE on semi-transparent black, and only the status view can later be recoloured or shown. A
 * static block reads the qemu.hw.mainkeys system property once, when the class loads.
 */
package net.bravidor.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

public class SystemBarTint {
    static String mainKeysProperty;
    static {
        // SystemProperties is a hidden platform class, so it is reached by reflection. Any
        // Throwable leaves the field null, and below KitKat the field is never assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method method = c.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                mainKeysProperty = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                mainKeysProperty = null;
            }
        }
    }

    private final SystemBarConfig config;
    private boolean translucentStatus;
    private boolean translucentNavigation;
    private View statusBarView;
    private View navigationBarView;

    private boolean visible;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public SystemBarTint(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorView = (ViewGroup) win.getDecorView();
        // From KitKat on, a bar counts as translucent if either the theme attribute or the window
        // flag asks for it; below KitKat both stay false, so no views are added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation});
            try {
                translucentStatus = a.getBoolean(0, false);
                translucentNavigation = a.getBoolean(1, false);
            } finally {
                // Recycling in finally returns the TypedArray even if reading an attribute throws.
                a.recycle();
            }
            WindowManager.LayoutParams winParams = win.getAttributes();
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
                translucentStatus = true;
            if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0)
                translucentNavigation = true;
        }
        config = new SystemBarConfig(activity, translucentStatus, translucentNavigation);
        // Clearing this before addStatusBarView runs also stops the status view from reserving a
        // right margin for a missing navigation bar.
        if (!config.hasNavigationBar())
            translucentNavigation = false;
        if (translucentStatus)
            addStatusBarView(activity, decorView);
        if (translucentNavigation)
            addNavigationBarView(activity, decorView);
    }

    private void addStatusBarView(Context context, ViewGroup decorView) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        // When the navigation bar sits at the right edge, the status view stops short of it by the
        // bar's width.
        if (translucentNavigation && !config.isNavigationAtBottom())
            params.rightMargin = config.getNavigationBarWidth();
        statusBarView.setLayoutParams(params);
        // ARGB black with alpha 0x99, so content behind it stays partly visible.
        statusBarView.setBackgroundColor(0x99000000);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    private void addNavigationBarView(Context context, ViewGroup decorView) {
        navigationBarView = new View(context);
        FrameLayout.LayoutParams params;
        // A bottom bar gets a full-width strip of its height; otherwise a full-height strip of its
        // width is pinned to the right edge.
        if (config.isNavigationAtBottom()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.getNavigationBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new FrameLayout.LayoutParams(config.getNavigationBarWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navigationBarView.setLayoutParams(params);
        navigationBarView.setBackgroundColor(0x99000000);
        navigationBarView.setVisibility(View.GONE);
        decorView.addView(navigationBarView);
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    public void setStatusBarColor(int color) {
        // statusBarView exists only when the status bar is translucent, so this guard prevents a
        // null dereference.
        if (translucentStatus)
            statusBarView.setBackgroundColor(color);
    }

    public void setStatusBarVisible(boolean visible) {
        // The flag is recorded whether or not a status view exists; only an existing view changes
        // visibility.
        this.visible = visible;
        if (translucentStatus)
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
