/*
 * Removes managed dialog 5 of the phone preferences screen on dismiss, so the next showDialog(5)
 * builds a fresh dialog.
 */
package net.bravidor;

import android.content.DialogInterface;

class PhoneDialogDismissListener implements DialogInterface.OnDismissListener {
    final PreferencesPhoneActivity activity;

    PhoneDialogDismissListener(PreferencesPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(5);
    }
}
