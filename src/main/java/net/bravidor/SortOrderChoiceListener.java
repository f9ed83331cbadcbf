/*
 * Saves the tapped name order as the default sort order and closes the dialog; which indexes items
 * directly, so items must follow the dialog's row order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.NameDisplayOrder;

class SortOrderChoiceListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final NameDisplayOrder[] items;

    SortOrderChoiceListener(XPhoneActivity activity, NameDisplayOrder[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        AppSettings.setDefaultSortOrder(this.items[which]);
        di.dismiss();
    }
}
