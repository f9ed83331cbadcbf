/*
 * Drops the activity's pendingGroup, so a later rename confirm (RenameSelectedGroupClickListener
 * checks it for null) does nothing.
 */
package net.bravidor;

import android.content.DialogInterface;

class ClearPendingClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ClearPendingClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingGroup = null;
    }
}
