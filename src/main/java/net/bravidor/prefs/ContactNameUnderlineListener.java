package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Writes the details contact name underline flag when the checkbox is toggled.
 */
class ContactNameUnderlineListener implements Preference.OnPreferenceChangeListener {
    ContactNameUnderlineListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a Boolean from a checkbox or switch.
        AppSettings.setFontUnderline(TextStyle.DETAILS_CONTACT_NAME, (Boolean) newValue);
        return true;
    }
}
