/*
 * Removes managed dialog 52 once it is dismissed, so its state is discarded and it is created anew
 * when shown again.
 */
package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog52DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog52DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(52);
    }
}
