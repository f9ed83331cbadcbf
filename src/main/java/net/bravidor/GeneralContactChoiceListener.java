/*
 * Applies a name-display choice. The tapped position indexes the items array, that
 * NameDisplayOrder is saved through AppSettings.setContactsDisplayName, and the dialog is then
 * dismissed. List positions must follow the array order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.NameDisplayOrder;

class GeneralContactChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;
    final NameDisplayOrder[] items;

    GeneralContactChoiceListener(PreferencesGeneralActivity activity, NameDisplayOrder[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppSettings.setContactsDisplayName(this.items[which]);
        dialog.dismiss();
    }
}
