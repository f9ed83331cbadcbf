/*
 * Handles the long-press menu on an organization entry, mapping the tapped row through list to an
 * action code. Code 1 opens the organization by name. Codes 2 and 3 store the entry in
 * activity.pendingOrganization before opening dialogs 48 and 49, so those dialogs can read it.
 * Code 4 opens the organization, turns on selection mode and toggles select-all, in that order, so
 * the toggle runs on the organization just opened.
 */
package net.bravidor;

import java.util.ArrayList;

class ContactListMenuListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.util.CallItem item;
    final ArrayList list;

    ContactListMenuListener(XPhoneActivity activity, ArrayList list, net.bravidor.util.CallItem item) {
        this.activity = activity;
        this.list = list;
        this.item = item;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        // Codes without a case do nothing.
        switch (((Integer) this.list.get(which)).intValue()) {
            case 1:
                net.bravidor.contact.MainController.getContactList().selectOrganizationByName(this.item.getName());
                break;
            case 2:
                this.activity.pendingOrganization = this.item;
                this.activity.showDialog(48);
                break;
            case 3:
                this.activity.pendingOrganization = this.item;
                this.activity.showDialog(49);
                break;
            case 4:
                net.bravidor.contact.MainController.getContactList().selectOrganizationByName(this.item.getName());
                net.bravidor.contact.MainController.getContactList().setSelectionMode(true, true);
                net.bravidor.contact.MainController.getContactList().toggleSelectAll();
                break;
        }
    }
}
