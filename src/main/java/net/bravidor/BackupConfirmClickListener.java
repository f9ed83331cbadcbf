/*
 * Confirm handler for a dialog that passes control to the backup activity by calling
 * startBackupTask with true, whatever button value it receives.
 */
package net.bravidor;

import android.content.DialogInterface;

class BackupConfirmClickListener implements DialogInterface.OnClickListener {

	final PreferencesBackupActivity activity;

	BackupConfirmClickListener(final PreferencesBackupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Confirming starts a backup.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		activity.startBackupTask(true);
	}
}
