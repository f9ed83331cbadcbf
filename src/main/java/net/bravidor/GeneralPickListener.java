/*
 * Saves the primary phone display mode that the user clicks in a single-choice list, then closes
 * the dialog.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.PhoneDisplayMode;

class GeneralPickListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final PhoneDisplayMode[] entries;

    GeneralPickListener(PreferencesGeneralActivity activity, PhoneDisplayMode[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // The clicked position indexes entries directly, so the list shown must match this array
        // item for item; an out-of-range position throws.
        AppSettings.setPrimaryPhoneMode(entries[item]);
        dialog.dismiss();
    }
}
