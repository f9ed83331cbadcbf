/*
 * Cancel handler for a restore dialog that keeps the backup activity but takes no action of its
 * own when clicked.
 */
package net.bravidor;

import android.content.DialogInterface;

class RestoreCancelClickListener implements DialogInterface.OnClickListener {

	final PreferencesBackupActivity activity;

	RestoreCancelClickListener(final PreferencesBackupActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
