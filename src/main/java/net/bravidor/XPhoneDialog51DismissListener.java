/*
 * Removes managed dialog 51 of the main activity on dismiss, so the next showDialog(51) builds it
 * anew.
 */
package net.bravidor;

import android.content.DialogInterface;

class XPhoneDialog51DismissListener implements DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    XPhoneDialog51DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(51);
    }
}
