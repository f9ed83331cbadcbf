package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * The option flag for T9_LANG_ALT and its BIG variant always changes together; newVal must be a
 * Boolean.
 */
class T9LangAltItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangAltItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.T9_LANG_ALT, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.T9_LANG_ALT_BIG, (Boolean) newVal);
        return true;
    }
}
