/*
 * Removes managed dialog 3 whenever it is dismissed, so a later showDialog(3) creates it again.
 */
package net.bravidor;

import android.content.DialogInterface;

class ChooseContactDismissListener implements DialogInterface.OnDismissListener {
    final ChooseContactActivity activity;

    ChooseContactDismissListener(ChooseContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(3);
    }
}
