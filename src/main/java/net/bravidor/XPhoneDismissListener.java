/*
 * Removes managed dialog 44 of the main activity on dismiss, so it is rebuilt when shown next.
 */
package net.bravidor;

import android.content.DialogInterface;

class XPhoneDismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    XPhoneDismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(44);
    }
}
