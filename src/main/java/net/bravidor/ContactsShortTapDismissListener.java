package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 1 when it is dismissed so its next showing is built again.
 */
class ContactsShortTapDismissListener implements DialogInterface.OnDismissListener {
	final PreferencesContactsActivity activity;

	ContactsShortTapDismissListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// After removeDialog, the next showDialog(1) calls onCreateDialog again.
		activity.removeDialog(1);
	}
}
