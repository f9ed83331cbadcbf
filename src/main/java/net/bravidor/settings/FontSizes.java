package net.bravidor.settings;

import android.content.SharedPreferences;

import net.bravidor.util.AppHelper;
import net.bravidor.util.FontSize;

/**
 * Text sizes, in dp, of the later design's lists: one text size setting scales them all. At the
 * setting that the size list calls normal (LARGER) a header is 14 dp, a first line 16 dp and a
 * second line 13 dp.
 */
public class FontSizes {
    private static final String KEY = "FontSizes.size";

    public static FontSize getFontSize() {
        return FontSize.values()[prefs().getInt(KEY, FontSize.LARGER.ordinal())];
    }

    public static void setFontSize(FontSize size) {
        prefs().edit().putInt(KEY, size.ordinal()).apply();
    }

    /** Section headers. */
    public static int getHeaderSize() {
        return scaled(12);
    }

    /** A row's first line: names, titles. */
    public static int getPrimarySize() {
        return scaled(13);
    }

    /** A row's other lines: numbers, details, times. */
    public static int getSecondarySize() {
        return scaled(11);
    }

    private static int scaled(int dp) {
        return Math.round(dp * getFontSize().getScale());
    }

    private static SharedPreferences prefs() {
        return AppHelper.getContext().getSharedPreferences("Settings", 0);
    }
}
