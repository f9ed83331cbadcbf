/*
 * Closes the dialog, then saves the button swap mode that the user clicked in a single-choice
 * list.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ButtonSwapMode;

class DualSimSwapModePickListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;
    final ButtonSwapMode[] entries;

    DualSimSwapModePickListener(PreferencesDualSIMActivity activity, ButtonSwapMode[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
        // The clicked position indexes entries directly, so the list shown must match this array
        // item for item; dismissing first does not stop this save.
        AppSettings.setSwapMode(entries[item]);
    }
}
