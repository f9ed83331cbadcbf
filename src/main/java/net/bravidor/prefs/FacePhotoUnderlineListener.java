/*
 * Turns underline on or off together for the three FACE_NAME_PHOTO styles, MEDIUM, SMALL and
 * EXTRA, whenever its preference changes, and returns true to let Android store the value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class FacePhotoUnderlineListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FacePhotoUnderlineListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // newVal must be a Boolean; a wrong type throws here before any style changes.
        AppSettings.setFontUnderline(TextStyle.FACE_NAME_PHOTO_MEDIUM, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.FACE_NAME_PHOTO_SMALL, (Boolean) newVal);
        AppSettings.setFontUnderline(TextStyle.FACE_NAME_PHOTO_EXTRA, (Boolean) newVal);
        return true;
    }
}
