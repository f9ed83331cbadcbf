/*
 * On click, creates a BackupRestoreTask with 15 and true, sets the activity as its listener before
 * start(), and stores the started task in currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

class ProgressTask15Listener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ProgressTask15Listener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupRestoreTask restoreTask = new BackupRestoreTask(15, true);
        restoreTask.setListener(this.activity);
        this.activity.currentTask = restoreTask.start();
    }
}
