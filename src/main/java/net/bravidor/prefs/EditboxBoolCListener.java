package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class EditboxBoolCListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    EditboxBoolCListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Writes the EDITBOX option flag; a non-Boolean newVal throws ClassCastException.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.EDITBOX, (Boolean) newVal);
        return true;
    }
}
