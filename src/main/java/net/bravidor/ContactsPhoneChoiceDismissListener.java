package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 10 when it is dismissed so its next showing is built again.
 */
class ContactsPhoneChoiceDismissListener implements DialogInterface.OnDismissListener {
	final PreferencesContactsActivity activity;

	ContactsPhoneChoiceDismissListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// After removeDialog, the next showDialog(10) calls onCreateDialog again.
		activity.removeDialog(10);
	}
}
