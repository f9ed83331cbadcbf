/*
 * Clears both pendingOrganization and pendingContact on the activity, so the rename-member and
 * add-member confirm handlers, which check them for null, skip their work.
 */
package net.bravidor;

import android.content.DialogInterface;

class ClearPendingPairListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ClearPendingPairListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pendingOrganization = null;
        activity.pendingContact = null;
    }
}
