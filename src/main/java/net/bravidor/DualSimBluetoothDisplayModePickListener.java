/*
 * Saves the Bluetooth display mode that the user clicks in a single-choice list, then closes the
 * dialog.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimPolicy;

class DualSimBluetoothDisplayModePickListener implements DialogInterface.OnClickListener {
    final PreferencesDualSIMActivity activity;
    final SimPolicy[] entries;

    DualSimBluetoothDisplayModePickListener(PreferencesDualSIMActivity activity, SimPolicy[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // The clicked position indexes entries directly, so the list shown must match this array
        // item for item; an out-of-range position throws.
        DualSimSettings.setDisplayModeBluetooth(entries[item]);
        dialog.dismiss();
    }
}
