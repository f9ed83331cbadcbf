/*
 * Applies a font size picked from a ListPreference to TextStyle.SCROLLER_ABC, shows the picked
 * entry as the summary, and calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class ScrollerAbcSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ScrollerAbcSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        // The value text is a FontSize ordinal, so "2" gives FontSize.values()[2]; non-numeric or
        // out-of-range text throws.
        AppSettings.setFontSize(TextStyle.SCROLLER_ABC, FontSize.values()[Integer.parseInt(newVal.toString())]);
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
