/*
 * Saves the bold checkbox state for the plain LIST_VALUE style, not DETAILS_LIST_VALUE, through
 * AppSettings.setFontBold, and returns true to accept it.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class ListValueBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    ListValueBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontBold(TextStyle.LIST_VALUE, (Boolean) newVal);
        return true;
    }
}
