package net.bravidor;

import android.content.DialogInterface;

class BackupConfirmClickListener implements DialogInterface.OnClickListener {

	final PreferencesBackupActivity activity;

	BackupConfirmClickListener(final PreferencesBackupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Confirming only turns translucent status on for the backup activity.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		activity.setTranslucentStatus(true);
	}
}
