/*
 * Renames the group stored in the activity's pendingGroup to the text of the dialog's
 * edit_group_name field, then clears pendingGroup.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.contact.MainController;

import bravidor.xphonefree.R;

class RenameSelectedGroupClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    RenameSelectedGroupClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Null means ClearPendingClickListener or an earlier rename already cleared it, so nothing
        // is renamed.
        if (activity.pendingGroup != null) {
            EditText nameEdit = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
            MainController.getContactList().renameGroup(activity.pendingGroup, nameEdit.getText().toString());
            // Clearing it after the rename makes each pending group renamed at most once.
            activity.pendingGroup = null;
        }
    }
}
