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

    AddGroupMemberClickListener(XPhoneActivity xphoneactivity) {
        activity = xphoneactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        EditText edittext = (EditText) ((AlertDialog) dialoginterface).findViewById(R.id.edit_group_name);
        // Finds the target by the typed name; with no match, nothing happens.
        CallItem calllistitem = MainController.getContactList().findByName(edittext.getText().toString());
        // If the list has unsaved changes and the selection already holds the item, those changes
        // are applied instead of adding a member.
        if (calllistitem != null && MainController.getContactList().isModified() && MainController.getContactList().containsItem(MainController.getContactList().getSelection(), calllistitem)) {
            MainController.getContactList().applyChanges(false, true);
        } else if (calllistitem != null && activity.pendingContact != null) {
            // Wraps the single pending contact in a set, then clears it, so a second click adds
            // nothing.
            HashSet hashset = new HashSet();
            hashset.add(activity.pendingContact);
            MainController.getContactList().addToGroup(hashset, calllistitem);
            activity.pendingContact = null;
        }
    }
}
