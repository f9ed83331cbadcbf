package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class SeparatorItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    SeparatorItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Writes the SEPARATOR option flag; a non-Boolean newVal throws ClassCastException before
     * anything is stored.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.SEPARATOR, (Boolean) newVal);
        return true;
    }
}
