/*
 * Stores the underline flag of TextStyle.EDITBOX through AppSettings each time its preference
 * changes; the true result tells Android to keep the new value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class EditboxUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    EditboxUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontUnderline(TextStyle.EDITBOX, (Boolean) newVal);
        return true;
    }
}
