/*
 * Passes the new boolean value to AppSettings.setFontBold for the DETAILS_CONTACT_ORGANIZATION
 * style, with no call back into the activity.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ContactOrganizationBoldListener implements Preference.OnPreferenceChangeListener {
    ContactOrganizationBoldListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast needs a Boolean, or it throws ClassCastException; returning true lets the
        // preference keep the new value.
        AppSettings.setFontBold(TextStyle.DETAILS_CONTACT_ORGANIZATION, (Boolean) newValue);
        return true;
    }
}
