/*
 * Saves a chosen size for the GROUP_NAME style, shows the chosen entry as the list's summary, then
 * calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class GroupNameFontListener implements Preference.OnPreferenceChangeListener {
    GroupNameFontListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPref = (ListPreference) preference;
        // The value string is a FontSize ordinal: "1" picks FontSize.values()[1]; an ordinal past
        // the last constant throws ArrayIndexOutOfBoundsException.
        AppSettings.setFontSize(TextStyle.GROUP_NAME, FontSize.values()[Integer.parseInt(newValue.toString())]);
        // findIndexOfValue gives -1 when the value is not one of the entry values.
        listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue(newValue.toString())]);
        activity.bindPreferences();
        return true;
    }
}
