/*
 * Applies a font size picked from a ListPreference to TextStyle.LIST_TITLE, updates the summary to
 * the picked entry, and calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class ListTitleSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListTitleSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        AppSettings.setFontSize(TextStyle.LIST_TITLE, FontSize.values()[Integer.parseInt(newVal.toString())]);
        // findIndexOfValue maps the value to its position, so the summary becomes the label the
        // user picked.
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
