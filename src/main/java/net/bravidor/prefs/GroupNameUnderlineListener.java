package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Writes the group name underline flag when the checkbox is toggled.
 */
class GroupNameUnderlineListener implements Preference.OnPreferenceChangeListener {
    GroupNameUnderlineListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a Boolean from a checkbox or switch.
        AppSettings.setFontUnderline(TextStyle.GROUP_NAME, (Boolean) newValue);
        return true;
    }
}
