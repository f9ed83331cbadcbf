/*
 * Passes the new boolean value to AppSettings.setFontBold for the GROUP_NAME style, with no call
 * back into the activity.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class GroupNameBoldListener implements Preference.OnPreferenceChangeListener {
    GroupNameBoldListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast needs a Boolean, or it throws ClassCastException; returning true lets the
        // preference keep the new value.
        AppSettings.setFontBold(TextStyle.GROUP_NAME, (Boolean) newValue);
        return true;
    }
}
