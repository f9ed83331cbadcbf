/*
 * Asks the ChooseContactActivity to remove dialog 2 each time a dialog carrying this listener is
 * dismissed, whatever the cause.
 */
package net.bravidor;

import android.content.DialogInterface;

class ChooseContactDismiss2Listener implements DialogInterface.OnDismissListener {
    final ChooseContactActivity activity;

    ChooseContactDismiss2Listener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        this.activity.removeDialog(2);
    }
}
