/*
 * Handles the menu shown for a multi-contact selection. Each row maps through list to an action
 * code; set holds the selected contacts and item is the current group. Codes 1, 2, 8 and 9 act on
 * the set directly and then leave selection mode. The other codes open numbered dialogs or run a
 * repository action and leave selection mode on, so the selection stays in place for the next
 * step.
 */
package net.bravidor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class MultiSelectMenuListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final net.bravidor.util.ContactGroup item;
    /**
     * Action codes, one Integer per menu row in display order.
     */
    final ArrayList list;
    /**
     * Selected contacts; case 4 casts each entry to Contact.
     */
    final HashSet set;

    MultiSelectMenuListener(XPhoneActivity activity, ArrayList list, HashSet set, net.bravidor.util.ContactGroup item) {
        this.activity = activity;
        this.list = list;
        this.set = set;
        this.item = item;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
        // Codes without a case do nothing.
        switch (((Integer) this.list.get(which)).intValue()) {
            case 1:
                net.bravidor.contact.ContactActions.sendSmsToAll(this.activity, this.set);
                net.bravidor.contact.MainController.getContactList().setSelectionMode(false, true);
                break;
            case 2:
                net.bravidor.contact.ContactActions.sendEmailToAll(this.activity, this.set);
                net.bravidor.contact.MainController.getContactList().setSelectionMode(false, true);
                break;
            case 3:
                net.bravidor.calllog.ContactRepository.runAction(this.activity, 11, null);
                break;
            case 4: {
                // any contact with a photo in the selection switches to the chooser that can remove it
                boolean anyPhoto = false;
                Iterator iterator = this.set.iterator();
                // Stops at the first contact with a photo. An empty set leads to dialog 6.
                while (iterator.hasNext()) {
                    if (((net.bravidor.util.Contact) iterator.next()).hasPhotoForId()) {
                        anyPhoto = true;
                        break;
                    }
                }
                this.activity.showDialog(anyPhoto ? 7 : 6);
                break;
            }
            case 5:
                this.activity.showDialog(44);
                break;
            case 6:
                this.activity.showDialog(50);
                break;
            case 7:
                this.activity.showDialog(43);
                break;
            case 8:
                // Removes the selected contacts from the group named by item, so item must be set
                // whenever this code is offered.
                net.bravidor.calllog.GroupLoader.removeContactsFromGroup(this.set, this.item.getTitle());
                net.bravidor.contact.MainController.getContactList().setSelectionMode(false, true);
                break;
            case 9:
                net.bravidor.contact.MainController.getContactList().removeContacts(this.set);
                net.bravidor.contact.MainController.getContactList().setSelectionMode(false, true);
                break;
        }
    }
}
