/*
 * Closes the dialog, then saves the call mode that the user clicked in a single-choice list.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.CallMode;
import net.bravidor.contact.DualSimSettings;

class DualSimCallModePickListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;
    final CallMode[] entries;

    DualSimCallModePickListener(PreferencesDualSIMActivity activity, CallMode[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        // The clicked position indexes entries directly, so the list shown must match this array
        // item for item; dismissing first does not stop this save.
        DualSimSettings.setCallMode(entries[item]);
    }
}
