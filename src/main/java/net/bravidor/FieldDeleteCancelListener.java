/*
 * Empty click handler: cancelling needs no work beyond the AlertDialog closing itself after a
 * button press.
 */
package net.bravidor;

import android.content.DialogInterface;

class FieldDeleteCancelListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    FieldDeleteCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
