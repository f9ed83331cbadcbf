/*
 * On dismissal, removes managed dialog 10, so the next showDialog(10) from SingleChoiceListener
 * rebuilds it instead of reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class RemoveDialog10DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog10DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(10);
    }
}
