/*
 * Deletes one call entry picked from an options menu. On the details tab the entry comes from
 * DetailsView; otherwise it comes from the history group held by PhonepadListView. The entry is
 * wrapped in a one-element set for ContactActions.deleteCalls, and an analytics event is logged.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.HashSet;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.util.CallEntry;
import net.bravidor.view.details.DetailsView;
import net.bravidor.view.phonepad.PhonepadListView;

class DeleteHistoryClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DeleteHistoryClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CallEntry call = null;
        if (MainController.getTab() == MainTab.DETAILS) {
            call = DetailsView.getOptionsMenuHistoryData();
        } else {
            HistoryGroup group = PhonepadListView.getOptionsMenuHistoryData();
            // A missing group or entry leaves call null, and the action is skipped.
            if (group != null) {
                call = group.getEntry();
            }
        }
        if (call != null) {
            HashSet calls = new HashSet();
            calls.add(call);
            ContactActions.deleteCalls(calls);
        }
        // The event is sent even when no entry was found and nothing was deleted.
        AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-delete call-OK");
    }
}
