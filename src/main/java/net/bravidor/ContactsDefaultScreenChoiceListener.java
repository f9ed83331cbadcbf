/*
 * Saves the ContactSource chosen in a choice dialog as the contacts source setting, then closes
 * the dialog. The clicked index i picks from items, so the array must follow the dialog's list
 * order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactSource;

class ContactsDefaultScreenChoiceListener implements DialogInterface.OnClickListener {
	final PreferencesContactsActivity activity;
	final ContactSource[] items;

	ContactsDefaultScreenChoiceListener(PreferencesContactsActivity activity, ContactSource[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppSettings.setContactsSource(items[i]);
		dialogInterface.dismiss();
	}
}
