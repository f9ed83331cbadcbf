package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

/**
 * One Boolean sets the option flag on all three FACE_NAME_PHOTO styles: medium, small and extra.
 */
class FacePhotoItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FacePhotoItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.FACE_NAME_PHOTO_MEDIUM, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.FACE_NAME_PHOTO_SMALL, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.FACE_NAME_PHOTO_EXTRA, (Boolean) newVal);
        return true;
    }
}
