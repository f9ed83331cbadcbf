/*
 * Resets font settings through AppSettings.resetFonts when a dialog button is clicked, then calls
 * the activity's bindPreferences.
 */
package net.bravidor.prefs;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;

class ResetDialogClickListener implements DialogInterface.OnClickListener {

    final PrefsFontsActivity activity;
    ResetDialogClickListener(PrefsFontsActivity fontsActivity) {
        activity = fontsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is ignored, so every button wired to this listener triggers the reset.
        AppSettings.resetFonts();
        activity.bindPreferences();
    }
}
