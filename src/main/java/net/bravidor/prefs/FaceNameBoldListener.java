/*
 * Applies one bold preference to three face-name styles, MEDIUM, SMALL and EXTRA, so they stay
 * alike, and returns true so Android keeps the value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class FaceNameBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FaceNameBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // The same newVal is cast for each call, and it must be a Boolean.
        AppSettings.setFontBold(TextStyle.FACE_NAME_MEDIUM, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.FACE_NAME_SMALL, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.FACE_NAME_EXTRA, (Boolean) newVal);
        return true;
    }
}
