package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 8 when it is dismissed so its next showing is built again.
 */
class ContactsDefaultScreenDismissListener implements DialogInterface.OnDismissListener {
	final PreferencesContactsActivity activity;

	ContactsDefaultScreenDismissListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// After removeDialog, the next showDialog(8) calls onCreateDialog again.
		activity.removeDialog(8);
	}
}
