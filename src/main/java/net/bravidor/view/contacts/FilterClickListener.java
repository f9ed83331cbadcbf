/*
 * Logs an analytics click and then flips the contact list between search-settings mode and normal
 * mode each time the filter button is pressed.
 */
package net.bravidor.view.contacts;

import android.view.View;

import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;

class FilterClickListener implements View.OnClickListener {
    final SearchPanel owner;

    FilterClickListener(SearchPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        AnalyticsTracker.getInstance().sendEvent("contacts-manu-top", "action_click", "contacts-search settings");
        // Pressing again while in SELECT_SEARCH returns to NORMAL; from any other mode,
        // SELECT_ACCOUNTS included, it switches to SELECT_SEARCH.
        MainController.getContactList().setMode(
                (MainController.getContactList().getMode() == ContactsViewMode.SELECT_SEARCH) ?
                        ContactsViewMode.NORMAL : ContactsViewMode.SELECT_SEARCH, true);
    }
}
