/*
 * When the dialog it is set on is cancelled, calls DualSimSettings.setLastCheckTime(true) and does
 * nothing else.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.DualSimSettings;

class SimDialogCancelListener implements DialogInterface.OnCancelListener {
    final ChooseSIMDialogActivity activity;

    SimDialogCancelListener(ChooseSIMDialogActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        DualSimSettings.setLastCheckTime(true);
    }
}
