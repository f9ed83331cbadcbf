/*
 * Drops managed dialog 54 from the activity whenever the dialog is dismissed, forcing a fresh
 * build on the next display.
 */
package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog54DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog54DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(54);
    }
}
