package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Writes the organization underline flag when the checkbox is toggled.
 */
class ContactOrganizationUnderlineListener implements Preference.OnPreferenceChangeListener {
    ContactOrganizationUnderlineListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a Boolean from a checkbox or switch.
        AppSettings.setFontUnderline(TextStyle.DETAILS_CONTACT_ORGANIZATION, (Boolean) newValue);
        return true;
    }
}
