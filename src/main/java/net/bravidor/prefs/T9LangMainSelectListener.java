/*
 * Applies a font size picked in a ListPreference to the four styles T9_LANG_MAIN,
 * T9_LANG_MAIN_BIG, T9_LANG_SINGLE and T9_LANG_SINGLE_BIG, then shows the picked entry as the
 * summary and calls the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.preference.ListPreference;
import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.FontSize;

class T9LangMainSelectListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangMainSelectListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        ListPreference listPreference = (ListPreference) preference;
        // The value text is a FontSize ordinal, so "2" gives FontSize.values()[2] for all four
        // styles; if the parse or index fails, this first call throws before any style is set.
        AppSettings.setFontSize(TextStyle.T9_LANG_MAIN, FontSize.values()[Integer.parseInt(newVal.toString())]);
        AppSettings.setFontSize(TextStyle.T9_LANG_MAIN_BIG, FontSize.values()[Integer.parseInt(newVal.toString())]);
        AppSettings.setFontSize(TextStyle.T9_LANG_SINGLE, FontSize.values()[Integer.parseInt(newVal.toString())]);
        AppSettings.setFontSize(TextStyle.T9_LANG_SINGLE_BIG, FontSize.values()[Integer.parseInt(newVal.toString())]);
        listPreference.setSummary(listPreference.getEntries()[listPreference.findIndexOfValue(newVal.toString())]);
        activity.bindPreferences();
        return true;
    }
}
