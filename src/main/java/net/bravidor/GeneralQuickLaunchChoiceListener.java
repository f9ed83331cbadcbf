/*
 * Saves the tapped position as the default start screen by indexing StartPage.values() directly,
 * so list rows must follow enum order. It passes false as the second argument, marks settings as
 * changed on XPhoneApp, and dismisses the dialog.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.StartPage;

class GeneralQuickLaunchChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;

    GeneralQuickLaunchChoiceListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setDefaultScreen(StartPage.values()[which], Boolean.valueOf(false));
        XPhoneApp.setSettingsChanged(true);
        dialog.dismiss();
    }
}
