/*
 * On dismissal, removes managed dialog id 1 from the activity, so showing it again rebuilds it
 * through onCreateDialog.
 */
package net.bravidor;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {

	final PreferencesApplicationActivity activity;

	DialogDismissListener(final PreferencesApplicationActivity activity) {
		this.activity = activity;
	}

	public void onDismiss(final DialogInterface dialog) {
		activity.removeDialog(1);
	}
}
