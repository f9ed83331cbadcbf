/*
 * Applies one chosen size to every text style in PrefsFontsActivity.fontKeys, then calls the
 * activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class AllFontsListener implements Preference.OnPreferenceChangeListener {
    AllFontsListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Each style gets the same parsed ordinal, so "2" sets all of them to
        // FontSize.values()[2]; a non-numeric value throws NumberFormatException.
        for (TextStyle style : PrefsFontsActivity.fontKeys) {
            AppSettings.setFontSize(style, FontSize.values()[Integer.parseInt(newValue.toString())]);
        }
        activity.bindPreferences();
        return true;
    }
}
