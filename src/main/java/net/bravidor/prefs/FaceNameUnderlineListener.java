/*
 * Copies the new value of one underline preference into the face-name MEDIUM, SMALL and EXTRA
 * styles alike; returning true lets Android persist it.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class FaceNameUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FaceNameUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // newVal must be a Boolean, otherwise this first cast throws and nothing is stored.
        AppSettings.setFontUnderline(TextStyle.FACE_NAME_MEDIUM, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.FACE_NAME_SMALL, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.FACE_NAME_EXTRA, (Boolean) newVal);
        return true;
    }
}
