/*
 * Applies one font size chosen from a ListPreference to the three face-name styles, MEDIUM, SMALL
 * and EXTRA, then sets the summary to the chosen entry and calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class FaceNameSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FaceNameSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        // The value text is parsed as a FontSize ordinal, so "1" gives FontSize.values()[1]; each
        // of the three calls repeats that parse.
        AppSettings.setFontSize(TextStyle.FACE_NAME_MEDIUM, FontSize.values()[Integer.parseInt(newVal.toString())]);
        AppSettings.setFontSize(TextStyle.FACE_NAME_SMALL, FontSize.values()[Integer.parseInt(newVal.toString())]);
        AppSettings.setFontSize(TextStyle.FACE_NAME_EXTRA, FontSize.values()[Integer.parseInt(newVal.toString())]);
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
