/*
 * Saves a chosen size for the DETAILS_LIST_TITLE style, shows the chosen entry as the list's
 * summary, then calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class DetailsListTitleFontListener implements Preference.OnPreferenceChangeListener {
    DetailsListTitleFontListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPref = (ListPreference) preference;
        // The value string is a FontSize ordinal, so "3" picks FontSize.values()[3]; a non-numeric
        // value throws NumberFormatException and an ordinal out of range throws
        // ArrayIndexOutOfBoundsException.
        AppSettings.setFontSize(TextStyle.DETAILS_LIST_TITLE, FontSize.values()[Integer.parseInt(newValue.toString())]);
        // findIndexOfValue gives -1 for a value not among the entry values.
        listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue(newValue.toString())]);
        activity.bindPreferences();
        return true;
    }
}
