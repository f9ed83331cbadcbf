package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class DetailsListValueItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    DetailsListValueItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Accepts the change after storing it; newVal must be a Boolean or the cast throws
     * ClassCastException.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.DETAILS_LIST_VALUE, (Boolean) newVal);
        return true;
    }
}
