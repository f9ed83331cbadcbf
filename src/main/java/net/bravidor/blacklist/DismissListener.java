/*
 * Dismiss handler that removes dialog 53 from the activity, so the next showDialog call builds it
 * again from scratch.
 */
package net.bravidor.blacklist;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {

    final BlackListCallHistoryActivity activity;

    DismissListener(final BlackListCallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(53);
    }
}
