/*
 * Cancel button handler that does nothing itself; the dialog closes on the click and its dismiss
 * listener cleans up.
 */
package net.bravidor.blacklist;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BlackListCallHistoryActivity activity;

    CancelClickListener(final BlackListCallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
