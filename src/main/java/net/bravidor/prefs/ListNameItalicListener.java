package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ListNameItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListNameItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Writes the LIST_TITLE option flag; returning true lets the preference persist the new
     * Boolean.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.LIST_TITLE, (Boolean) newVal);
        return true;
    }
}
