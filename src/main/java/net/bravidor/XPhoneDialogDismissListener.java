/*
 * Removes the managed dialog whose id was given at construction when it is dismissed, so one class
 * can serve several main-activity dialogs.
 */
package net.bravidor;

import android.content.DialogInterface;

class XPhoneDialogDismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;
    final int dialogId;

    XPhoneDialogDismissListener(XPhoneActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(this.dialogId);
    }
}
