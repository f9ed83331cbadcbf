/*
 * Reads the text in the dialog's edit_group_name field and asks the shared contact list to create
 * a group with that name.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.MainController;

import bravidor.xphonefree.R;

class CreateGroupClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CreateGroupClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast assumes the listener is attached to an AlertDialog whose layout contains
        // edit_group_name. Otherwise findViewById returns null and getText throws.
        EditText nameEdit = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
        MainController.getContactList().createGroup(nameEdit.getText().toString());
    }
}
