/*
 * Sets underline on or off for T9_LANG_MAIN, T9_LANG_MAIN_BIG, T9_LANG_SINGLE and
 * T9_LANG_SINGLE_BIG from one preference change, returning true so Android stores the new value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class T9LangMainUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangMainUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // A non-Boolean newVal throws at this first cast, before any style is changed.
        AppSettings.setFontUnderline(TextStyle.T9_LANG_MAIN, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.T9_LANG_MAIN_BIG, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.T9_LANG_SINGLE, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.T9_LANG_SINGLE_BIG, (Boolean) newVal);
        return true;
    }
}
