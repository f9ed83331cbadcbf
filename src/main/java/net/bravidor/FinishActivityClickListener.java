/*
 * Closes the owning activity when the dialog button is pressed, by calling finish on it and doing
 * nothing else.
 */
package net.bravidor;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    FinishActivityClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
