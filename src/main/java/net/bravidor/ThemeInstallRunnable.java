/*
 * Applies the chosen theme package at the given index, refreshes the themes screen, sets
 * XPhoneActivity.closeOnResume and then removes managed dialog 1.
 */
package net.bravidor;

import net.bravidor.util.ThemePackage;
import net.bravidor.util.ThemeResources;

class ThemeInstallRunnable implements Runnable {
    final PreferencesThemesActivity activity;
    final ThemePackage theme;
    final int themeIndex;

    ThemeInstallRunnable(PreferencesThemesActivity activity, ThemePackage themePackage, int themeIndex) {
        this.activity = activity;
        this.theme = themePackage;
        this.themeIndex = themeIndex;
    }

    @Override
    public void run() {
        ThemeResources.applyTheme(this.theme, this.themeIndex);
        this.activity.refresh();
        XPhoneActivity.closeOnResume = true;
        this.activity.removeDialog(1);
    }
}
