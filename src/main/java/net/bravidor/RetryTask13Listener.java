/*
 * On click, creates a BackupRestoreTask with 13 and true, hooks the activity in as listener before
 * start(), and saves the started task in currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

class RetryTask13Listener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    RetryTask13Listener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        BackupRestoreTask restoreTask = new BackupRestoreTask(13, true);
        restoreTask.setListener(this.activity);
        this.activity.currentTask = restoreTask.start();
    }
}
