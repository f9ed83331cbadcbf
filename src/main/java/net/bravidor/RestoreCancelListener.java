/*
 * On cancel, hands control back to the activity's promptGroupSelection(true) and starts no restore
 * task.
 */
package net.bravidor;

import android.content.DialogInterface;

class RestoreCancelListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    RestoreCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.promptGroupSelection(true);
    }
}
