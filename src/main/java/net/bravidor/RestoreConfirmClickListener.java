/*
 * Dialog click handler that has PreferencesBackupActivity start its backup task with false as the
 * backup flag. The button index i is not checked, so any button routed here triggers it.
 */
package net.bravidor;

import android.content.DialogInterface;

/**
 * Event handlers
 */
class RestoreConfirmClickListener implements DialogInterface.OnClickListener {
    final PreferencesBackupActivity activity;
    RestoreConfirmClickListener(PreferencesBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Confirming starts a restore.
        activity.startBackupTask(false);
    }
}
