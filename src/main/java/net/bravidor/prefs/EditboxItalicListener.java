package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class EditboxItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    EditboxItalicListener(PrefsFontsActivity fontsActivity) {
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
