/*
 * Process-wide theme state. init must run first to set up the default theme (the app itself) and
 * the rules for accepting external themes. applyTheme or selectTheme then fixes the current
 * ThemePackage and palette, derives the suffix chain that ThemePackage.getResourceId reads from
 * the package-private fields, clears ResourceCache and notifies listeners. Every resource getter
 * asks the current theme for an override first and otherwise uses the app's own resource with the
 * same id. onPackageEvent keeps the selection valid when the theme's package is updated or
 * uninstalled.
 */
package net.bravidor.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import bravidor.xphonefree.R;

public final class ThemeResources {
    private static boolean darkTheme, transparentTheme;
    private static final List<ThemeChangeListener> listeners = new ArrayList<ThemeChangeListener>();

    private static ThemePackage defaultTheme;
    private static ThemePackage currentTheme;
    private static int minApiLevel, maxApiLevel, apiLevel;
    private static String broadcastAction;
    private static String themeKey;
    /**
     * These six fields are package-private so that ThemePackage.getResourceId can read the active
     * palette chain. applyTheme rewrites all of them together.
     */
    static int themeIndex;
    static int baseThemeIndex;
    static int fallbackIndex;
    static String themeSuffix, baseSuffix, fallbackSuffix;

    public static final Comparator<ThemePackage> themeComparator = new ThemeNameComparator();

    
    public static boolean applyTheme(ThemePackage theme, int paletteIndex) {
        if (theme == null) {
            theme = defaultTheme;
        }
        // The palette is compared as passed, before -1 or an out-of-range value is resolved below.
        if (currentTheme == theme && themeIndex == paletteIndex) {
            return false;
        }
        currentTheme = theme;
        // Only -1 and indices at or above the theme's palette count are replaced by the theme's
        // default palette.
        if (paletteIndex == -1 || paletteIndex >= theme.getPaletteCount()) {
            paletteIndex = theme.getDefaultPalette();
        }
        themeIndex = paletteIndex;
        darkTheme = theme.isDarkPalette(themeIndex);
        transparentTheme = theme.isTransparentPalette(themeIndex);
        baseThemeIndex = theme.getPaletteBase(themeIndex);
        // The fallback is the base's own base. Example: palette 5 with base 2, whose base is 0,
        // gives the suffixes "__5", "__2" and "__0".
        fallbackIndex = theme.getPaletteBase(baseThemeIndex);
        themeSuffix = "__" + themeIndex;
        baseSuffix = "__" + baseThemeIndex;
        fallbackSuffix = "__" + fallbackIndex;
        // The cache is cleared before listeners run, so any value they read again comes from the
        // new palette.
        ResourceCache.clearCache();
        for (ThemeChangeListener listener : listeners) {
            listener.onThemeChanged();
        }
        return true;
    }

    public static void init(String broadcastAction, String themeKey, int minApiLevel, int maxApiLevel, int apiLevel) {
        
        // An empty package name makes ThemePackage use the app context, so the default theme
        // resolves to the app's own resources.
        defaultTheme = new ThemePackage("");
        currentTheme = defaultTheme;
        ThemeResources.broadcastAction = broadcastAction;
        ThemeResources.themeKey = themeKey;
        ThemeResources.minApiLevel = minApiLevel;
        ThemeResources.maxApiLevel = maxApiLevel;
        ThemeResources.apiLevel = apiLevel;
    }

    private static boolean getThemeBoolResource(ThemePackage theme, int id) {
        final int resourceId = theme.getResourceId(id, ThemePackage.boolType);
        // The theme's value wins when it defines a same-named resource; otherwise the app's value
        // for the original id is used.
        return resourceId != 0 ? theme.context.getResources().getBoolean(resourceId)
                : AppHelper.getResources().getBoolean(id);
    }

    public static void addListener(ThemeChangeListener listener) {
        // Removing first keeps each listener in the list once. Re-adding an existing listener
        // moves it to the end of the notification order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public static void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public static TypedArray getTypedArray(int id) {
        final int resourceId = currentTheme.getResourceId(id, ThemePackage.arrayType);
        return resourceId != 0 ? currentTheme.context.getResources().obtainTypedArray(resourceId)
                : AppHelper.getResources().obtainTypedArray(id);
    }

    public static boolean isThemeBool(int id) {
        return getThemeBoolResource(currentTheme, id);
    }

    private static int getThemeIntResource(ThemePackage theme, int id) {
        final int resourceId = theme.getResourceId(id, ThemePackage.integerType);
        return resourceId != 0 ? theme.context.getResources().getInteger(resourceId)
                : AppHelper.getResources().getInteger(id);
    }

    public static boolean selectTheme(String packageName, int paletteId) {
        // findTheme returns null for packages that are unknown or out of the accepted API range,
        // and applyTheme then uses the default theme.
        return applyTheme(findTheme(packageName), paletteId);
    }

    public static int getColor(int id) {
        final int resourceId = currentTheme.getResourceId(id, ThemePackage.colorType);
        return resourceId != 0 ? currentTheme.context.getResources().getColor(resourceId)
                : AppHelper.getResources().getColor(id);
    }

    public static Bitmap getBitmap(ThemePackage theme, int resourceId) {
        final int rid = theme.getResourceId(resourceId, ThemePackage.drawableType);
        return rid != 0 ? BitmapUtils.decodeResource(theme.context.getResources(), rid)
                : BitmapUtils.decodeResource(AppHelper.getResources(), resourceId);
    }

    public static Drawable getDrawable(int id) {
        final int resourceId = currentTheme.getResourceId(id, ThemePackage.drawableType);
        return resourceId != 0 ? currentTheme.context.getResources().getDrawable(resourceId)
                : AppHelper.getResources().getDrawable(id);
    }

    /** Tab titles: the selected tab's colour and the others'. */
    public static ColorStateList getTabTextColor() {
        // The selected state is listed first because ColorStateList takes the first matching state
        // set; the empty set matches everything else.
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getColor(R.color.tab_label_selected), getColor(R.color.tab_label)});
    }

    public static ThemePackage getDefaultTheme() {
        return defaultTheme;
    }

    public static int getThemeInt(int id) {
        return getThemeIntResource(currentTheme, id);
    }

    public static boolean isDark() {
        return darkTheme;
    }

    public static boolean isTransparent() {
        return transparentTheme;
    }

    public static Bitmap loadBitmap(int id) {
        return getBitmap(currentTheme, id);
    }

    private static ThemePackage findTheme(String packageName) {
        // An empty or null name means the built-in default theme.
        if (TextUtils.isEmpty(packageName)) {
            return defaultTheme;
        }
        final ThemePackage ret = new ThemePackage(packageName);
        // isExternal is false when the package's context could not be created, such as for an
        // uninstalled package, and that case yields null.
        if (ret.isExternal()) {
            // apiLevel holds an app resource id. The theme's same-named integer is read, or the
            // app's own value if the theme lacks it. The accepted range includes both ends.
            int apiLevel_ = getThemeIntResource(ret, apiLevel);
            if (apiLevel_ < minApiLevel || apiLevel_ > maxApiLevel) {
                return null;
            }
            return ret;
        }
        return null;
    }

    public static void onPackageEvent(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)
                || TextUtils.equals(action, Intent.ACTION_PACKAGE_CHANGED)) {
            String packageName = getPackageFromIntent(intent);
            // A changed or replaced current theme is reloaded with its palette kept, so the new
            // package's resources are read.
            if (TextUtils.equals(packageName, currentTheme.getPackageName())) {
                selectTheme(packageName, themeIndex);
            }
        } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = getPackageFromIntent(intent);
            if (TextUtils.equals(packageName, currentTheme.getPackageName())) {
                // When a removal is part of an update, Android sets EXTRA_REPLACING and follows
                // with a replace event. Only a true uninstall reselects, and because findTheme
                // then yields null, that falls back to the default theme.
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    selectTheme(packageName, -1);
                }
            }
        }
    }

    private static String getPackageFromIntent(Intent intent) {
        final Uri data = intent.getData();
        // Package broadcasts carry a "package:<name>" URI, whose scheme-specific part is the
        // package name. Without data this returns an empty string, which matches only the default
        // theme.
        final String packageName = (data != null) ? data.getSchemeSpecificPart() : "";
        return packageName;
    }


    public static ThemePackage getCurrentTheme() {
        return currentTheme;
    }

    public static int getThemeIndex() {
        return themeIndex;
    }

    public static Pair<Integer, Integer> getBitmapSize(int id) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds without allocating pixels. A failed decode leaves the sizes
        // at -1, which the check below turns into (0, 0).
        options.inJustDecodeBounds = true;
        final int resourceId = currentTheme.getResourceId(id, ThemePackage.drawableType);
        if (resourceId != 0) {
            BitmapUtils.decodeResourceWithOptions(currentTheme.context.getResources(), resourceId, options);
        } else {
            BitmapUtils.decodeResourceWithOptions(AppHelper.getResources(), id, options);
        }
        if (options.outWidth == -1 || options.outHeight == -1) {
            return Pair.create(0, 0);
        }
        // Scales the raw size by the target-to-source density ratio and rounds half up. Example:
        // 100 px at densities 160 to 320 gives 200.
        return Pair.create((int) ((float) options.outWidth * options.inTargetDensity / options.inDensity + 0.5f),
                (int) ((float) options.outHeight * options.inTargetDensity / options.inDensity + 0.5f));
    }

    public static TreeSet<ThemePackage> getAvailableThemes() {
        final PackageManager packageManager = AppHelper.getContext().getPackageManager();
        final Intent intent = new Intent(broadcastAction);
        // Sorted and de-duplicated by display name through themeComparator.
        final TreeSet<ThemePackage> paks = new TreeSet<ThemePackage>(themeComparator);
        for (ResolveInfo resolve : packageManager.queryBroadcastReceivers(intent, 0)) {
            // Receivers without a package name are skipped, so the default theme never appears in
            // this set.
            if (resolve.activityInfo == null || TextUtils.isEmpty(resolve.activityInfo.packageName)) {
                continue;
            }
            // The current theme's existing object is reused. Other packages go through findTheme's
            // API check, and rejected ones come back null and are left out.
            final ThemePackage pak = TextUtils.equals(resolve.activityInfo.packageName, currentTheme.getPackageName()) ? currentTheme
                    : findTheme(resolve.activityInfo.packageName);
            if (pak != null) {
                paks.add(pak);
            }
        }
        return paks;
    }

    public static void applyConfiguration(Configuration config) {
        // Only an external theme has its own Resources to update. The default theme shares the
        // app's.
        if (currentTheme != defaultTheme) {
            final Resources res = currentTheme.context.getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }


}
