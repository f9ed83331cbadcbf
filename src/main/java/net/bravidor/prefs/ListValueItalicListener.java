package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ListValueItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListValueItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Writes the LIST_VALUE option flag and returns true so the preference keeps the new Boolean.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.LIST_VALUE, (Boolean) newVal);
        return true;
    }
}
