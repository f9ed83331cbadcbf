/*
 * Cancel handler for a backup dialog that keeps the backup activity but takes no action of its own
 * when clicked.
 */
package net.bravidor;

import android.content.DialogInterface;

class BackupCancelClickListener implements DialogInterface.OnClickListener {

	final PreferencesBackupActivity activity;

	BackupCancelClickListener(final PreferencesBackupActivity activity) {
		this.activity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
	}
}
