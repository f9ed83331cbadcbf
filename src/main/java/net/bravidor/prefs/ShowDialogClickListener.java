/*
 * On a preference click, asks the activity to show dialog id 0; returning false leaves the click
 * unconsumed.
 */
package net.bravidor.prefs;

import android.preference.Preference;

class ShowDialogClickListener implements Preference.OnPreferenceClickListener {

    final PrefsFontsActivity activity;
    ShowDialogClickListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showDialog(0);
        return false;
    }
}
