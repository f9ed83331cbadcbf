/*
 * On dismiss, removes managed dialog 1 from the activity, so the next showDialog(1) builds it
 * again through onCreateDialog instead of reusing the cached one.
 */
package net.bravidor;

import android.content.DialogInterface;

class ChooseContactDialog1DismissListener implements DialogInterface.OnDismissListener {
    final ChooseContactActivity activity;

    ChooseContactDialog1DismissListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(1);
    }
}
