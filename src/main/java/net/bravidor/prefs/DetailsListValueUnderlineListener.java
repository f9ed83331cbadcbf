/*
 * Stores the underline setting for TextStyle.DETAILS_LIST_VALUE whenever its preference changes,
 * and returns true so Android accepts and keeps the new value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class DetailsListValueUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    DetailsListValueUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // newVal must be a Boolean, or the cast throws.
        AppSettings.setFontUnderline(TextStyle.DETAILS_LIST_VALUE, (Boolean) newVal);
        return true;
    }
}
