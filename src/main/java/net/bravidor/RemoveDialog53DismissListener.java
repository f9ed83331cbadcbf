/*
 * Removes dialog 53 on dismissal; the phone-number call handlers also remove it after dialing, so
 * both paths drop it.
 */
package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog53DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog53DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(53);
    }
}
