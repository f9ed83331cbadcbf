package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 5 when it is dismissed so its next showing is built again.
 */
class ContactsSwipeLeftDismissListener implements DialogInterface.OnDismissListener {
	final PreferencesContactsActivity activity;

	ContactsSwipeLeftDismissListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// After removeDialog, the next showDialog(5) calls onCreateDialog again.
		activity.removeDialog(5);
	}
}
