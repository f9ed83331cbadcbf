/*
 * On click, creates a BackupRestoreTask with 13 and true, registers the activity as its listener
 * before starting it, and keeps the started task in currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

class ProgressTask13Listener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ProgressTask13Listener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupRestoreTask restoreTask = new BackupRestoreTask(13, true);
        restoreTask.setListener(this.activity);
        this.activity.currentTask = restoreTask.start();
    }
}
