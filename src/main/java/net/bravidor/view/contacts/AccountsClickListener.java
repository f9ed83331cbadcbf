/*
 * Logs an analytics click and then flips the contact list between account-selection mode and
 * normal mode each time the accounts button is pressed.
 */
package net.bravidor.view.contacts;

import android.view.View;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;

class AccountsClickListener implements View.OnClickListener {
    final SearchPanel owner;

    AccountsClickListener(SearchPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance().sendEvent("contacts-manu-top", "action_click", "contacts-display settings");
        // Pressing again while in SELECT_ACCOUNTS returns to NORMAL; from any other mode,
        // SELECT_SEARCH included, it switches to SELECT_ACCOUNTS.
        MainController.getContactList().setMode(
                (MainController.getContactList().getMode() == ContactsViewMode.SELECT_ACCOUNTS) ?
                        ContactsViewMode.NORMAL : ContactsViewMode.SELECT_ACCOUNTS, true);
    }
}
