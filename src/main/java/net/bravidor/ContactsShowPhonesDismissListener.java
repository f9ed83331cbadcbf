package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 9 when it is dismissed so its next showing is built again.
 */
class ContactsShowPhonesDismissListener implements DialogInterface.OnDismissListener {
	final PreferencesContactsActivity activity;

	ContactsShowPhonesDismissListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// After removeDialog, the next showDialog(9) calls onCreateDialog again.
		activity.removeDialog(9);
	}
}
