package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ScreenOrientation;

class OrientationChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;

    OrientationChoiceListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The tapped row index is used as the ScreenOrientation ordinal, so rows must follow enum
        // declaration order.
        AppSettings.setScreenOrientation(ScreenOrientation.values()[which]);
        dialog.dismiss();
    }
}
