/*
 * Maps the chosen index to the phone-number display setting. Index 0 turns the flag off and keeps
 * the old line limit. Any other index turns the flag on and also becomes the limit, so choosing 2
 * stores a limit of 2.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;

class ContactsPhoneNumberListener implements DialogInterface.OnClickListener {
	final PreferencesContactsActivity activity;

	ContactsPhoneNumberListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppSettings.setFlag(PrefKey.CONTACTS_SHOW_PHONE_NUMBER, i != 0);
		if (i != 0) {
			AppSettings.setNumberLinesLimit(i);
		}
		dialogInterface.dismiss();
	}
}
