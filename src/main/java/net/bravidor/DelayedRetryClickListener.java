/*
 * Runs a license check with false, schedules DelayedRetryRunnable on the activity handler 5371 ms
 * later, and removes dialog 14.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.util.TrialManager;

class DelayedRetryClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DelayedRetryClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TrialManager.checkLicense(false);
        // Passes itself, so the runnable reaches the activity through its click field.
        activity.handler.postDelayed(new DelayedRetryRunnable(this), 5371L);
        activity.removeDialog(14);
    }
}
