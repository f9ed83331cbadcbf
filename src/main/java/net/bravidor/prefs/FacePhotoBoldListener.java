/*
 * Sets bold on or off for the three FACE_NAME_PHOTO styles, MEDIUM, SMALL and EXTRA, from one
 * preference change, and returns true so Android keeps the new value.
 */
package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class FacePhotoBoldListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FacePhotoBoldListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        // All three calls take the same Boolean, so the three styles share one bold flag.
        AppSettings.setFontBold(TextStyle.FACE_NAME_PHOTO_MEDIUM, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.FACE_NAME_PHOTO_SMALL, (Boolean) newVal);
        AppSettings.setFontBold(TextStyle.FACE_NAME_PHOTO_EXTRA, (Boolean) newVal);
        return true;
    }
}
