/*
 * Applies a font size chosen in a ListPreference to TextStyle.SEPARATOR, shows the chosen entry as
 * the summary, then calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class SeparatorSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    SeparatorSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        // The list value is a FontSize ordinal held as text, so "1" selects FontSize.values()[1];
        // a non-numeric or out-of-range value throws.
        AppSettings.setFontSize(TextStyle.SEPARATOR, FontSize.values()[Integer.parseInt(newVal.toString())]);
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
