/*
 * When the dialog closes, removes managed dialog id 5 from the activity, so showing it again
 * rebuilds it through onCreateDialog.
 */
package net.bravidor;

import android.content.DialogInterface;

class ApplicationDismissListener implements DialogInterface.OnDismissListener {

	final PreferencesApplicationActivity activity;

	ApplicationDismissListener(
			final PreferencesApplicationActivity activity) {
		this.activity = activity;
	}
	public void onDismiss(final DialogInterface dialog) {
		activity.removeDialog(5);
	}
}
