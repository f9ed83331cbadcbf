/*
 * Sends one analytics event for cancelling the delete-calls dialog, which carries the plural label
 * unlike the single-call cancel, and changes no call data.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.analytics.AnalyticsTracker;

class CallHistoryCancelListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CallHistoryCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-delete calls-cancel");
    }
}
