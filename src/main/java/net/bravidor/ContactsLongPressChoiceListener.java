package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Saves the contacts long-press action that the user clicks in a single-choice list, then closes
 * the dialog.
 */
class ContactsLongPressChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesContactsActivity activity;
    final TapAction[] entries;

    ContactsLongPressChoiceListener(PreferencesContactsActivity activity, TapAction[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // The clicked position indexes entries directly, so the list shown must match this array
        // item for item; an out-of-range position throws.
        AppSettings.setContactsLongPress(entries[item]);
        dialog.dismiss();
    }
}
