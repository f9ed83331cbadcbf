package net.bravidor;

import android.content.DialogInterface;

class XPhoneDialogDismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;
    final int dialogId;

    XPhoneDialogDismissListener(XPhoneActivity activity2, int i) {
        this.activity = activity2;
        this.dialogId = i;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        // Removes whichever dialog id it was built with, so the next show recreates it.
        this.activity.removeDialog(this.dialogId);
    }
}
