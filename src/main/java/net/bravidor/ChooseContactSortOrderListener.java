/*
 * Applies a sort-order choice. The tapped position indexes the items array, that NameDisplayOrder
 * is saved as the default sort order through AppSettings, and the dialog is dismissed. List
 * positions must follow the array order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.NameDisplayOrder;

class ChooseContactSortOrderListener implements DialogInterface.OnClickListener {
    final ChooseContactActivity activity;
    final NameDisplayOrder[] items;

    ChooseContactSortOrderListener(ChooseContactActivity activity, NameDisplayOrder[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setDefaultSortOrder(this.items[which]);
        dialog.dismiss();
    }
}
