/*
 * Stores the underline flag of TextStyle.SEPARATOR through AppSettings each time its preference
 * changes; the true result tells Android to keep the new value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class SeparatorUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    SeparatorUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontUnderline(TextStyle.SEPARATOR, (Boolean) newVal);
        return true;
    }
}
