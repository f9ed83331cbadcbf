package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.SwipeAction;

/**
 * Saves the left-swipe action for contact rows picked from the list.
 */
class ContactsSwipeLeftChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesContactsActivity activity;
    final SwipeAction[] entries;

    ContactsSwipeLeftChoiceListener(PreferencesContactsActivity activity, SwipeAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // entries order must equal the dialog's item order; item indexes it directly.
        AppSettings.setContactsSwipeLeft(entries[item]);
        dialog.dismiss();
    }
}
