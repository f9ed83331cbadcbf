package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;

class DeleteCallsClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DeleteCallsClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The details tab deletes the call history of the contact or number it shows; any other tab
        // clears the call log through ContactActions.
        if (MainController.getTab() == MainTab.DETAILS) {
            MainController.getDetailsPanel().deleteCalls();
        } else {
            ContactActions.clearCallLog();
        }
        // The OK event is sent on both branches.
        AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-delete calls-OK");
    }
}
