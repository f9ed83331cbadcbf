package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.MainController;

class ContactsGroupDeleteOkListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ContactsGroupDeleteOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // pendingGroup is cleared after deleting, so later dialogs do not reuse the deleted group.
        MainController.getContactList().deleteGroup(activity.pendingGroup);
        activity.pendingGroup = null;
    }
}
