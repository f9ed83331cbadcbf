/*
 * Passes each new underline value to both T9_LANG_ALT and T9_LANG_ALT_BIG so they change together;
 * the true result lets Android store the value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class T9LangAltUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangAltUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // newVal must be a Boolean, or this cast throws.
        AppSettings.setFontUnderline(TextStyle.T9_LANG_ALT, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.T9_LANG_ALT_BIG, (Boolean) newVal);
        return true;
    }
}
