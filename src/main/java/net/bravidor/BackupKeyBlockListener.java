/*
 * Key listener for a backup dialog that reports every key event as handled by returning true, so
 * Back never cancels the dialog.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackupKeyBlockListener implements DialogInterface.OnKeyListener {

	final PreferencesBackupActivity activity;

	BackupKeyBlockListener(final PreferencesBackupActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(final DialogInterface dialog, final int keyCode,
			final KeyEvent event) {
		return true;
	}
}
