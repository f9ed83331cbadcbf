/*
 * Saves the ChoicePolicy chosen in a choice dialog as the contacts call policy, then closes the
 * dialog. The clicked index i picks from items, so the array must follow the dialog's list order.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.controller.ChoicePolicy;

class ContactsPhoneChoiceListener implements DialogInterface.OnClickListener {
	final PreferencesContactsActivity activity;
	final ChoicePolicy[] items;

	ContactsPhoneChoiceListener(PreferencesContactsActivity activity, ChoicePolicy[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppSettings.setContactsCallPolicy(items[i]);
		dialogInterface.dismiss();
	}
}
