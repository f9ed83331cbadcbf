package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SwipeAction;

/**
 * Stores the picked contacts swipe action, then closes the list.
 */
class ContactsSwipeRightChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesContactsActivity activity;
    final SwipeAction[] entries;

    ContactsSwipeRightChoiceListener(PreferencesContactsActivity activity, SwipeAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // Row position maps straight to entries; a mismatched array picks the wrong action.
        AppSettings.setContactsSwipeRight(entries[item]);
        dialog.dismiss();
    }
}
