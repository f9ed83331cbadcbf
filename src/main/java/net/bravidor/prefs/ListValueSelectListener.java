/*
 * Stores a font size chosen in a ListPreference for TextStyle.LIST_VALUE, shows the chosen entry
 * as the summary, then calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class ListValueSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListValueSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        // The value string is a FontSize ordinal, so "0" picks the first constant; non-numeric or
        // out-of-range text throws.
        AppSettings.setFontSize(TextStyle.LIST_VALUE, FontSize.values()[Integer.parseInt(newVal.toString())]);
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
