package net.bravidor.settings;

import net.bravidor.contact.AppSettings;
import net.bravidor.prefs.PrefsFontsActivity;
import net.bravidor.util.FontSize;

/**
 * Text sizes, in dp, of the later design's lists. They follow the app's text size setting, the
 * size that all font styles share: at NORMAL a header is 14 dp, a first line 17 dp and a second
 * line 13 dp.
 */
public class FontSizes {

    /** The size that all font styles share; NORMAL while the styles differ. */
    public static FontSize getFontSize() {
        FontSize common = PrefsFontsActivity.getCommonFontSize();
        return common == null ? FontSize.NORMAL : common;
    }

    /** Gives every font style the size, as the text size setting of the app's settings does. */
    public static void setFontSize(FontSize size) {
        for (Enum<?> fontKey : PrefsFontsActivity.fontKeys) {
            AppSettings.setFontSize(fontKey, size);
        }
    }

    /** Section headers. */
    public static int getHeaderSize() {
        return scaled(13);
    }

    /** A row's first line: names, titles. */
    public static int getPrimarySize() {
        return scaled(15);
    }

    /** A row's other lines: numbers, details, times. */
    public static int getSecondarySize() {
        return scaled(12);
    }

    private static int scaled(int dp) {
        return Math.round(dp * getFontSize().getScale());
    }
}
