/*
 * Handles the long-press menu on a contact group, mapping the tapped row through list to an action
 * code. Code 1 opens the group by title. Codes 2 and 3 store the group in activity.pendingGroup
 * before opening dialogs 40 and 41, so those dialogs can read it. Code 4 opens the group, turns on
 * selection mode and toggles select-all, in that order, so the toggle runs on the group just
 * opened.
 */
package net.bravidor;

import java.util.ArrayList;

class CallLogMenuListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.util.ContactGroup item;
    final ArrayList list;

    CallLogMenuListener(XPhoneActivity activity, ArrayList list, net.bravidor.util.ContactGroup item) {
        this.activity = activity;
        this.list = list;
        this.item = item;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        // Codes without a case do nothing.
        switch (((Integer) this.list.get(which)).intValue()) {
            case 1:
                net.bravidor.contact.MainController.getContactList().selectGroupByName(this.item.getTitle());
                break;
            case 2:
                this.activity.pendingGroup = this.item;
                this.activity.showDialog(40);
                break;
            case 3:
                this.activity.pendingGroup = this.item;
                this.activity.showDialog(41);
                break;
            case 4:
                net.bravidor.contact.MainController.getContactList().selectGroupByName(this.item.getTitle());
                net.bravidor.contact.MainController.getContactList().setSelectionMode(true, true);
                net.bravidor.contact.MainController.getContactList().toggleSelectAll();
                break;
        }
    }
}
