package net.bravidor;

import android.content.DialogInterface;

/**
 * Event handlers
 */
class BackupCancelListener implements DialogInterface.OnClickListener {
    final PreferencesBackupActivity activity;
    BackupCancelListener(PreferencesBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Confirming starts a restore.
        activity.setTranslucentStatus(false);
    }
}
