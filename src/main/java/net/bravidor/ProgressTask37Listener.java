/*
 * On click, builds a BackupRestoreTask with 37 and true, attaches the activity as listener ahead
 * of start(), and records the started task in currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

class ProgressTask37Listener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ProgressTask37Listener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupRestoreTask restoreTask = new BackupRestoreTask(37, true);
        restoreTask.setListener(this.activity);
        this.activity.currentTask = restoreTask.start();
    }
}
