/*
 * Positive button handler for the number chooser: it dials the number of the row view captured
 * when the dialog was built, with the SIM from getSimAndNumber, then removes dialog 53.
 */
package net.bravidor.blacklist;

import android.content.DialogInterface;

import net.bravidor.ContactListItemView;
import net.bravidor.contact.ContactActions;

class PositiveClickListener implements DialogInterface.OnClickListener {

    final BlackListCallHistoryActivity activity;

    /**
     * The row added to the dialog; its number is read at click time.
     */
    final ContactListItemView phoneView;

    PositiveClickListener(final BlackListCallHistoryActivity activity, final ContactListItemView phoneView) {
        this.activity = activity;
        this.phoneView = phoneView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String phoneNumber = phoneView.getPhoneNumber();
        ContactActions.callWithSimAndSource(activity, phoneNumber, ContactActions.getSimAndNumber().first, null);
        activity.removeDialog(53);
    }
}
