/*
 * On dismissal, tells the activity to remove managed dialog 9, so reopening it goes through
 * creation again rather than reuse.
 */
package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog9DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog9DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(9);
    }
}
