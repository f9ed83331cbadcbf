/*
 * Stores a manually typed name for the avatar shown in the details panel when the dialog's OK
 * button is pressed, tagging the name source as FavoriteEntry.MANUAL.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.FavoriteEntry;
import net.bravidor.contact.MainController;

import bravidor.xphonefree.R;

class ContactLabelOkListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ContactLabelOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast assumes the dialog is an AlertDialog whose layout contains edit_group_name.
        EditText nameEdit = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
        ContactEntry avatar = MainController.getDetailsPanel().getAvatar();
        // With no avatar in the details panel, the typed text is dropped without any message.
        if (avatar != null) {
            MainController.getGroupManager().setFaceNameSource(avatar, FavoriteEntry.MANUAL, nameEdit.getText().toString());
        }
    }
}
