/*
 * Applies a font size chosen from a ListPreference to both T9_LANG_ALT and T9_LANG_ALT_BIG, shows
 * the chosen entry as the summary, then calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class T9LangAltSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangAltSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        // Both styles get the same FontSize, the constant whose ordinal is the parsed value text,
        // so "3" gives FontSize.values()[3].
        AppSettings.setFontSize(TextStyle.T9_LANG_ALT, FontSize.values()[Integer.parseInt(newVal.toString())]);
        AppSettings.setFontSize(TextStyle.T9_LANG_ALT_BIG, FontSize.values()[Integer.parseInt(newVal.toString())]);
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
