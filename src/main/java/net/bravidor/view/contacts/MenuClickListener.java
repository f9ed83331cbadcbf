/*
 * Handles the group menu button by flipping the contact list between normal mode and
 * view-selection mode.
 */
package net.bravidor.view.contacts;

import android.view.View;

import net.bravidor.contact.ContactsViewMode;
import net.bravidor.contact.MainController;

class MenuClickListener implements View.OnClickListener {
    final SearchPanel owner;

    MenuClickListener(SearchPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        // Only NORMAL leads to SELECT_VIEW; any other mode, such as SELECT_ACCOUNTS, falls back to
        // NORMAL.
        MainController.getContactList().setMode(MainController.getContactList().getMode() == ContactsViewMode.NORMAL
                ? ContactsViewMode.SELECT_VIEW : ContactsViewMode.NORMAL, true);
    }
}
