package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.NameDisplayOrder;

/**
 * Saves the contacts name display order that the user clicks in a single-choice list, then closes
 * the dialog.
 */
class ChooseContactPickListener implements DialogInterface.OnClickListener {
    final ChooseContactActivity activity;
    final NameDisplayOrder[] entries;

    ChooseContactPickListener(ChooseContactActivity activity, NameDisplayOrder[] entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int item) {
        // The clicked position indexes entries directly, so the list shown must have the same
        // order and length as this array; an out-of-range position throws.
        AppSettings.setContactsDisplayName(entries[item]);
        dialog.dismiss();
    }
}
