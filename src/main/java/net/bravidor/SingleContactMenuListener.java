/*
 * Handles the long-press menu on a single contact in the contact list. list maps the tapped row to
 * an action code, and the switch acts on number, contact or displayName. Most codes send a
 * contacts analytics event before acting. Codes 5, 6 and 11 store the contact in
 * activity.pendingContact before opening dialogs 23, 24 and 50, so the dialogs opened next can
 * read it.
 */
package net.bravidor;

import java.util.ArrayList;
import java.util.HashSet;

class SingleContactMenuListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.util.Contact contact;
    final String displayName;
    /**
     * Action codes, one Integer per menu row in display order.
     */
    final ArrayList list;
    final String number;

    SingleContactMenuListener(XPhoneActivity activity, ArrayList list, String number, net.bravidor.util.Contact contact, String displayName) {
        this.activity = activity;
        this.list = list;
        this.number = number;
        this.contact = contact;
        this.displayName = displayName;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        // Example: with list [1, 6, 9], tapping the second row gives code 6, stores the contact
        // and opens dialog 24. Codes with no case do nothing.
        switch (((Integer) this.list.get(which)).intValue()) {
            case 1:
                // Calling sends no analytics event, unlike most other codes here.
                net.bravidor.contact.ContactActions.callNumber(this.activity, this.number, true, net.bravidor.contact.TouchAction.CONTEXT_MENU);
                break;
            case 2:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-send text message");
                net.bravidor.contact.ContactActions.sendSms(this.activity, this.number);
                break;
            case 3:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-view contact details");
                net.bravidor.contact.MainController.showContactDetails(this.activity, this.contact, null, false);
                break;
            case 4:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-edit contact");
                net.bravidor.contact.MainController.getContactList().editContact(this.activity, this.contact);
                break;
            case 5:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-delete send");
                this.activity.pendingContact = this.contact;
                this.activity.showDialog(23);
                break;
            case 6:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-delete contact");
                this.activity.pendingContact = this.contact;
                this.activity.showDialog(24);
                break;
            case 7:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-delete edit before calling");
                // The tab switch comes first so the phone pad is shown when the number is filled
                // in for editing.
                net.bravidor.contact.MainController.setTab(net.bravidor.contact.MainTab.PHONEPAD);
                net.bravidor.contact.MainController.getPhonePad().setDigits(this.number, false);
                break;
            case 8:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-create appointment");
                net.bravidor.contact.MainController.createAppointment(this.activity, this.displayName, this.number);
                break;
            case 9:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-copy");
                net.bravidor.util.AppHelper.copyToClipboard(this.number);
                net.bravidor.util.AppHelper.showToast((CharSequence) net.bravidor.util.AppHelper.getString(bravidor.xphonefree.R.string.message_copy_successfull), true);
                break;
            case 10:
                // Wraps the one contact in a set so the same group-removal call as multi-select
                // can be used; the group is the one currently selected in the contact list.
                HashSet contacts = new HashSet();
                contacts.add(this.contact);
                net.bravidor.calllog.GroupLoader.removeContactsFromGroup(contacts, net.bravidor.contact.MainController.getContactList().getSelectedGroup().getTitle());
                break;
            case 11:
                // No analytics event is sent for this code or for code 10.
                this.activity.pendingContact = this.contact;
                this.activity.showDialog(50);
                break;
            case 12:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-add to blacklist");
                // The result of add is not checked and no marks screen opens; the toast always
                // follows.
                net.bravidor.contact.MainController.getBlacklist().add(this.number);
                net.bravidor.util.AppHelper.showToast((CharSequence) net.bravidor.util.AppHelper.getString(bravidor.xphonefree.R.string.message_add_blacklist), false);
                break;
            case 13:
                net.bravidor.analytics.AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "contacts-single contact-remove from blacklist");
                net.bravidor.contact.MainController.getBlacklist().remove(this.number);
                // The removed number is formatted into the toast message.
                net.bravidor.util.AppHelper.showToast((CharSequence) net.bravidor.util.AppHelper.getContext().getString(bravidor.xphonefree.R.string.blacklist_delete,this.number), false);
            default:
        }
    }
}
