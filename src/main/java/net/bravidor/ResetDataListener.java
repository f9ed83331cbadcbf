/*
 * On click, removes dialog 8 and calls TrialManager.checkLicense(false) at once. It then posts a
 * ResetDataDelayedRunnable to the activity's handler to run 5372 ms later.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.util.TrialManager;

class ResetDataListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ResetDataListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(8);
        TrialManager.checkLicense(false);
        this.activity.handler.postDelayed(new ResetDataDelayedRunnable(this), 5372L);
    }
}
