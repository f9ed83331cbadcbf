/*
 * Passes the new boolean value to AppSettings.setFontOption for the DETAILS_CONTACT_NAME style,
 * without rebinding the activity's preferences.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ContactNameItalicListener implements Preference.OnPreferenceChangeListener {
    ContactNameItalicListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A non-Boolean value throws ClassCastException; returning true lets the preference store
        // the change.
        AppSettings.setFontOption(TextStyle.DETAILS_CONTACT_NAME, (Boolean) newValue);
        return true;
    }
}
