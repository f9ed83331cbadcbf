package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ListNameBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListNameBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Stores bold for LIST_TITLE; the cast requires newVal to be a Boolean.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontBold(TextStyle.LIST_TITLE, (Boolean) newVal);
        return true;
    }
}
