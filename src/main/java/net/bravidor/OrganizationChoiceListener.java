/*
 * Handles a tap in the organization dialog. Row 0 opens dialog 46. Any later row assigns the
 * selected contacts to an organization, leaves selection mode and clears pendingContact.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.List;
import java.util.Set;

import net.bravidor.contact.MainController;
import net.bravidor.util.CallItem;

class OrganizationChoiceListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final List list;
    final Set selected;

    OrganizationChoiceListener(XPhoneActivity activity, Set selected, List list) {
        this.activity = activity;
        this.selected = selected;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        di.dismiss();
        if (which == 0) {
            this.activity.showDialog(46);
        } else if (which > 0) {
            // Row 0 is the extra entry, so row which maps to list element which - 1; for example,
            // row 3 picks element 2.
            MainController.getContactList().assignToOrganization(this.selected, (CallItem) this.list.get(which - 1));
            MainController.getContactList().setSelectionMode(false, true);
            this.activity.pendingContact = null;
        }
    }
}
