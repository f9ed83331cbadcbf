package net.bravidor;

import android.content.DialogInterface;

/**
 * Discards dialog 7 when it is dismissed so its next showing is built again.
 */
class ContactsSortOrderDismissListener implements DialogInterface.OnDismissListener {
	final PreferencesContactsActivity activity;

	ContactsSortOrderDismissListener(PreferencesContactsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// After removeDialog, the next showDialog(7) calls onCreateDialog again.
		activity.removeDialog(7);
	}
}
