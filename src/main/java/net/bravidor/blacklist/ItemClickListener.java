/*
 * Row click handler for the number chooser: it dials the number shown on the tapped row using the
 * SIM from getSimAndNumber, then removes dialog 53 so it is rebuilt next time.
 */
package net.bravidor.blacklist;

import android.view.View;

import net.bravidor.ContactListItemView;
import net.bravidor.contact.ContactActions;

class ItemClickListener implements View.OnClickListener {

    final BlackListCallHistoryActivity activity;

    ItemClickListener(final BlackListCallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final String phoneNumber = ((ContactListItemView) view).getPhoneNumber();
        ContactActions.callWithSimAndSource(activity, phoneNumber, ContactActions.getSimAndNumber().first, null);
        activity.removeDialog(53);
    }
}
