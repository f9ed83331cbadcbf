/*
 * Reports the cancel choice of the single-call delete dialog, by its event label, as one analytics
 * event and nothing else, so the call history stays as it was.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.analytics.AnalyticsTracker;

class CallDeleteCancelListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CallDeleteCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-delete call-cancel");
    }
}
