package net.bravidor;

import android.content.DialogInterface;

class BackupNoopClickListener implements DialogInterface.OnClickListener {

	final PreferencesBackupActivity activity;

	BackupNoopClickListener(final PreferencesBackupActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty by design: pressing a dialog button already closes the dialog.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
	}
}
