package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Writes the group name shadow flag when the checkbox is toggled.
 */
class GroupNameShadowListener implements Preference.OnPreferenceChangeListener {
    GroupNameShadowListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a Boolean from a checkbox or switch.
        AppSettings.setShadow(TextStyle.GROUP_NAME, (Boolean) newValue);
        return true;
    }
}
