/*
 * Handles the confirm button of a dialog holding an edit_group_name field. It reads the typed name
 * and resolves it to an organization through the shared contact list. It then adds either the
 * current selection or the activity's pendingContact to that organization.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.HashSet;

import net.bravidor.contact.MainController;
import net.bravidor.util.CallItem;

import bravidor.xphonefree.R;

class AddGroupMemberClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    AddGroupMemberClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText nameEdit = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
        // Finds or creates the organization by the typed name.
        CallItem organization = MainController.getContactList().selectOrganizationByName(nameEdit.getText().toString());
        // In selection mode the selected contacts join it and selection mode ends; otherwise the
        // pending contact joins it.
        if (organization != null && MainController.getContactList().isSelectionMode() && MainController.getContactList().assignToOrganization(MainController.getContactList().getSelectedContacts(), organization)) {
            // Reached only when assignToOrganization reports success. A failed assignment leaves
            // selection mode on and falls through to the pending-contact branch.
            MainController.getContactList().setSelectionMode(false, true);
        } else if (organization != null && activity.pendingContact != null) {
            HashSet contacts = new HashSet();
            contacts.add(activity.pendingContact);
            MainController.getContactList().assignToOrganization(contacts, organization);
            // Clearing pendingContact means a later confirm does nothing until a new pending
            // contact is set.
            activity.pendingContact = null;
        }
    }
}
