/*
 * Applies one chosen size to the FACE_NAME_PHOTO_MEDIUM, FACE_NAME_PHOTO_SMALL and
 * FACE_NAME_PHOTO_EXTRA styles together, shows the chosen entry as the list's summary, then calls
 * bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class PhotoFaceNameFontListener implements Preference.OnPreferenceChangeListener {
    PhotoFaceNameFontListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPref = (ListPreference) preference;
        // The string is parsed once per style, always to the same ordinal, so "0" sets all three
        // to FontSize.values()[0].
        AppSettings.setFontSize(TextStyle.FACE_NAME_PHOTO_MEDIUM, FontSize.values()[Integer.parseInt(newValue.toString())]);
        AppSettings.setFontSize(TextStyle.FACE_NAME_PHOTO_SMALL,  FontSize.values()[Integer.parseInt(newValue.toString())]);
        AppSettings.setFontSize(TextStyle.FACE_NAME_PHOTO_EXTRA,  FontSize.values()[Integer.parseInt(newValue.toString())]);
        // The saves run before this lookup, so a value missing from the entry values is already
        // stored when findIndexOfValue's -1 throws here.
        listPref.setSummary(listPref.getEntries()[listPref.findIndexOfValue(newValue.toString())]);
        activity.bindPreferences();
        return true;
    }
}
