/*
 * Keeps the underline setting of TextStyle.LIST_VALUE in step with its preference by passing each
 * new Boolean to AppSettings, and returns true so Android accepts the change.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ListValueUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListValueUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontUnderline(TextStyle.LIST_VALUE, (Boolean) newVal);
        return true;
    }
}
