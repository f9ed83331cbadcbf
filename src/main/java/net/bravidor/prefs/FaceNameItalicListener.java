package net.bravidor.prefs;

import android.preference.Preference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TextStyle;

class FaceNameItalicListener implements Preference.OnPreferenceChangeListener {

    final PrefsFontsActivity activity;
    FaceNameItalicListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    /**
     * Writes one Boolean as the option flag of all three FACE_NAME styles; the cast fails on any
     * other type.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newVal) {
        AppSettings.setFontOption(TextStyle.FACE_NAME_MEDIUM, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.FACE_NAME_SMALL, (Boolean) newVal);
        AppSettings.setFontOption(TextStyle.FACE_NAME_EXTRA, (Boolean) newVal);
        return true;
    }
}
