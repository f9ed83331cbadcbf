/*
 * Handles a pick from the long-press menu on a call-history entry. list maps each shown menu row
 * to an action code, so onClick looks up the code for the tapped row and dispatches on it; the
 * menu builder and this switch must agree on those codes. Most actions also send an analytics
 * event in the call history category. Some actions open numbered activity dialogs instead of
 * acting directly, and the contact-sharing action stores the contact in the activity first.
 */
package net.bravidor;

import java.util.ArrayList;

import net.bravidor.marks.MarksActivity;

class CallHistoryItemMenuListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.contact.HistoryGroup callHistory;
    final net.bravidor.util.Contact contact;
    final String displayName;
    /**
     * Action codes, one Integer per menu row in display order; onClick reads the code at the
     * tapped row's index.
     */
    final ArrayList list;
    final String number;

    /**
     * All values are captured when the menu is built; contact is read only by codes 3, 12 and 13,
     * and callHistory only by code 5.
     */
    CallHistoryItemMenuListener(XPhoneActivity activity, ArrayList list, String number, net.bravidor.util.Contact contact, net.bravidor.contact.HistoryGroup callHistory, String displayName) {
        this.activity = activity;
        this.list = list;
        this.number = number;
        this.contact = contact;
        this.callHistory = callHistory;
        this.displayName = displayName;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        // Example: with list [1, 7, 11], tapping the second row gives code 7 and opens dialog 26.
        // Codes with no case, such as 8, do nothing.
        switch (((Integer) this.list.get(which)).intValue()) {
            case 1:
                // Calling is the one action here that sends no analytics event.
                net.bravidor.contact.ContactActions.callNumber(this.activity, this.number, true, net.bravidor.contact.TouchAction.CONTEXT_MENU);
                break;
            case 2:
                net.bravidor.contact.ContactActions.sendSms(this.activity, this.number);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-send text message");
                break;
            case 3:
                net.bravidor.contact.MainController.showContactDetails(this.activity, this.contact, null, false);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-view contact details");
                break;
            case 4:
                net.bravidor.contact.MainController.savePhone(this.activity, this.number, false);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-save to contacts");
                break;
            case 5:
                // Opens history details for the group's entry, so callHistory must be set whenever
                // this code is offered.
                net.bravidor.contact.MainController.showHistoryDetails(this.activity, this.callHistory.getEntry(), false);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-view call history");
                break;
            case 6:
                // Puts the number on the phone pad for editing instead of dialing it.
                net.bravidor.contact.MainController.getPhonePad().setDigits(this.number, true);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-edit before calling");
                break;
            case 7:
                this.activity.showDialog(26);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-delete call");
                break;
            case 9:
                this.activity.showDialog(36);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-delete calls");
                break;
            case 10:
                net.bravidor.contact.MainController.createAppointment(this.activity, this.displayName, this.number);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-edit create appointment");
                break;
            case 11:
                net.bravidor.util.AppHelper.copyToClipboard(this.number);
                net.bravidor.util.AppHelper.showToast((CharSequence) net.bravidor.util.AppHelper.getString(bravidor.xphonefree.R.string.message_copy_successfull), true);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-copy");
                break;
            case 12:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-send contact");
                // With a contact, it is stored in pendingContact and dialog 23 is opened so the
                // next step can read it; without one, the bare number is shared as text and a
                // second analytics event records that path.
                if (this.contact != null) {
                    this.activity.pendingContact = this.contact;
                    this.activity.showDialog(23);
                } else {
                    net.bravidor.contact.MainController.shareText(this.number);
                    net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-send contact-as text");
                }
                break;
            case 13:
                net.bravidor.contact.MainController.getContactList().editContact(this.activity, this.contact);
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-edit contact");
                break;
            case 14:
                // A null or empty number skips this case entirely, toast included.
                if ((this.number != null) && (this.number.length() > 0)) {
                    net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-add to blackList");
                    // add returns a count; only a positive count, when marks are allowed, opens
                    // the marks screen with the number in the phone_num extra. The toast shows
                    // whether or not that screen opens.
                    if (net.bravidor.contact.MainController.getBlacklist().add(this.number)> 0 && net.bravidor.marks.MarksData.canMarkAny()) {
                        android.content.Intent intent = new android.content.Intent(this.activity, MarksActivity.class);
                        intent.putExtra("phone_num", this.number);
                        net.bravidor.util.AppHelper.startActivitySafe(this.activity, intent);
                    }
                    net.bravidor.util.AppHelper.showToast((CharSequence) net.bravidor.util.AppHelper.getString(bravidor.xphonefree.R.string.message_add_blacklist), false);
                }
                break;
            case 15:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-single call history(hold)-remove from blackList");
                net.bravidor.contact.MainController.getBlacklist().remove(this.number);
                // The removed number is formatted into the toast message.
                net.bravidor.util.AppHelper.showToast((CharSequence) net.bravidor.util.AppHelper.getContext().getString(bravidor.xphonefree.R.string.blacklist_delete,this.number), false);
            default:
        }
    }
}
