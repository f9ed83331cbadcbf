package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * Writes the scroller letter underline flag as soon as the checkbox is toggled.
 */
class ScrollerAbcUnderlineListener implements Preference.OnPreferenceChangeListener {
    ScrollerAbcUnderlineListener(PrefsFontsActivity activity) {
        this.activity = activity;
    }

    final PrefsFontsActivity activity;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast assumes a Boolean, which is what a checkbox or switch preference sends.
        AppSettings.setFontUnderline(TextStyle.SCROLLER_ABC, (Boolean) newValue);
        return true;
    }
}
