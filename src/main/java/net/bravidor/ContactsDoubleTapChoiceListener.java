/*
 * Saves the TapAction chosen in a choice dialog as the contacts double-tap setting, then closes
 * the dialog. The clicked index i picks from items, so the array must follow the dialog's list
 * order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.TapAction;

class ContactsDoubleTapChoiceListener implements DialogInterface.OnClickListener {
	final PreferencesContactsActivity activity;
	final TapAction[] items;

	ContactsDoubleTapChoiceListener(PreferencesContactsActivity activity, TapAction[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppSettings.setContactsDialTap(items[i]);
		dialogInterface.dismiss();
	}
}
