package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Sets the option flag on the four T9_LANG main and single styles from one Boolean, matching the
 * size and bold listeners.
 */
class T9LangMainItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangMainItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.T9_LANG_MAIN, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.T9_LANG_MAIN_BIG, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.T9_LANG_SINGLE, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.T9_LANG_SINGLE_BIG, (Boolean) newVal);
        return true;
    }
}
