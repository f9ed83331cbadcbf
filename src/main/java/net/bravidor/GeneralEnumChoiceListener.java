package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ViewMode3;

class GeneralEnumChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;

    GeneralEnumChoiceListener(PreferencesGeneralActivity activity2) {
        this.activity = activity2;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The tapped row index is used as the ViewMode3 ordinal, so rows must follow enum
        // declaration order.
        AppSettings.setScreenOrientation(ViewMode3.values()[which]);
        dialog.dismiss();
    }
}
