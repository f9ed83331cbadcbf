/*
 * Renames the organization stored in the activity's pendingOrganization to the text of the
 * dialog's edit_group_name field, then clears pendingOrganization.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.MainController;

import bravidor.xphonefree.R;

class RenameMemberClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    RenameMemberClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no pending organization the click does nothing, and the field is not even read.
        if (activity.pendingOrganization != null) {
            EditText nameEdit = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
            MainController.getContactList().renameOrganization(activity.pendingOrganization, nameEdit.getText().toString());
            // Clearing it stops a later confirm from renaming the same organization again.
            activity.pendingOrganization = null;
        }
    }
}
