/*
 * Applies one bold preference to both T9_LANG_ALT and T9_LANG_ALT_BIG so the two styles share one
 * flag, returning true so Android keeps the value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class T9LangAltBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    T9LangAltBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontBold(TextStyle.T9_LANG_ALT, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.T9_LANG_ALT_BIG, (Boolean) newVal);
        return true;
    }
}
