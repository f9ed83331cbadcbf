/*
 * One bold preference drives four styles, T9_LANG_MAIN, T9_LANG_MAIN_BIG, T9_LANG_SINGLE and
 * T9_LANG_SINGLE_BIG, so they cannot differ after a change; returns true so Android keeps the
 * value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class T9LangMainBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangMainBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // Each call casts the same newVal, which must be a Boolean.
        AppSettings.setFontBold(TextStyle.T9_LANG_MAIN, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.T9_LANG_MAIN_BIG, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.T9_LANG_SINGLE, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.T9_LANG_SINGLE_BIG, (Boolean) newVal);
        return true;
    }
}
