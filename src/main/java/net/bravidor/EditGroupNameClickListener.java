/*
 * Logs the OK click of the group-name edit dialog. It then passes the text of the dialog's
 * edit_group_name field to the group manager as the new group caption.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.MainController;

import bravidor.xphonefree.R;

class EditGroupNameClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    EditGroupNameClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The analytics event is sent before the field is read, so it is logged even if reading
        // the field fails.
        AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-edit-group name button-OK");
        EditText nameEdit = (EditText) ((AlertDialog) dialog).findViewById(R.id.edit_group_name);
        MainController.getGroupManager().setGroupCaption(nameEdit.getText().toString());
    }
}
