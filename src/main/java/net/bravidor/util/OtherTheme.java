package net.bravidor.util;

/**
 * A theme offered in the store: its package (null for the built-in one), texts, preview and
 * store figures.
 */
public class OtherTheme {
    public final ThemeCategory category;
    public final String packageName;
    public final int descriptionRes;
    public final int titleRes;
    public final int iconRes;
    public final String downloads;
    public final String rating;
    public final int paletteCount;
    public final boolean paid;

    public OtherTheme(ThemeCategory category, String packageName, int descriptionRes, int titleRes, int iconRes,
                      String downloads, String rating, int paletteCount, boolean paid) {
        this.category = category;
        this.packageName = packageName;
        this.descriptionRes = descriptionRes;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.downloads = downloads;
        this.rating = rating;
        this.paletteCount = paletteCount;
        this.paid = paid;
    }
}
