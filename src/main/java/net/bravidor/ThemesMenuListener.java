/*
 * Performs the action picked from a theme's menu, with items mapping each row to a code. Code 1
 * applies selectedTheme with its default palette, 2 opens a VIEW intent on the theme's app URI,
 * and 3 asks the system to uninstall the theme's package.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import net.bravidor.util.AppHelper;
import net.bravidor.util.ThemeResources;

class ThemesMenuListener implements DialogInterface.OnClickListener {
    final PreferencesThemesActivity activity;
    final ArrayList items;

    ThemesMenuListener(PreferencesThemesActivity preferencesThemesActivity, ArrayList items) {
        this.activity = preferencesThemesActivity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        int action = ((Integer) this.items.get(which)).intValue();
        switch (action) {
            case 1:
                this.activity.applyTheme(this.activity.selectedTheme, this.activity.selectedTheme.getDefaultPalette());
                return;
            case 2:
                // For the default theme, the app's own package name is used instead of the
                // theme's.
                AppHelper.startActivitySafe(this.activity, new Intent("android.intent.action.VIEW", AppHelper.getAppUri(this.activity.selectedTheme == ThemeResources.getDefaultTheme() ? AppHelper.getPackageName2() : this.activity.selectedTheme.getPackageName())));
                return;
            case 3:
                // A DELETE intent on a package: URI asks the system to uninstall that package.
                AppHelper.startActivitySafe(this.activity, new Intent("android.intent.action.DELETE", Uri.parse("package:" + this.activity.selectedTheme.getPackageName())));
                return;
            default:
                return;
        }
    }
}
