/*
 * Removes dialog 57 on dismissal, the same dialog MissedCallsFeedbackClickListener removes after
 * its button, so the next show builds it again.
 */
package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog57DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog57DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(57);
    }
}
