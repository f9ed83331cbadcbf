/*
 * Calls the number held by the given list item view, using the SIM from the first element of
 * ContactActions.getSimAndNumber and no source, then removes dialog 53.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.ContactActions;

class PhoneNumberCallClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final ContactListItemView contactView;

    PhoneNumberCallClickListener(XPhoneActivity activity, ContactListItemView itemView) {
        this.activity = activity;
        contactView = itemView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The number is read at click time, not at construction, so it reflects the view's current
        // contents.
        String number = contactView.getPhoneNumber();
        ContactActions.callWithSimAndSource(activity, number, ContactActions.getSimAndNumber().first, null);
        activity.removeDialog(53);
    }
}
