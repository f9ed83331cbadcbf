/*
 * Passes each new value of the bold preference to AppSettings.setFontBold for TextStyle.SEPARATOR;
 * returning true lets Android store the value in the preference.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class SeparatorBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    SeparatorBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontBold(TextStyle.SEPARATOR, (Boolean) newVal);
        return true;
    }
}
