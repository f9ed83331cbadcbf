/*
 * Saves the TapAction chosen in a choice dialog as the contacts short-tap setting, then closes the
 * dialog. The clicked index i picks from items, so the array must follow the dialog's list order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

/**
 * Event handlers
 */
class ContactsShortTapChoiceListener implements DialogInterface.OnClickListener {
	final PreferencesContactsActivity activity;
	final TapAction[] items;

	ContactsShortTapChoiceListener(PreferencesContactsActivity activity, TapAction[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppSettings.setContactsShortTap(items[i]);
		dialogInterface.dismiss();
	}
}
