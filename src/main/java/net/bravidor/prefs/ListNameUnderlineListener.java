package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ListNameUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListNameUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Writes the LIST_TITLE underline flag; a non-Boolean newVal throws ClassCastException.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontUnderline(TextStyle.LIST_TITLE, (Boolean) newVal);
        return true;
    }
}
