/*
 * Starts a BackupRestoreTask built with 19 and false, registers the activity as its listener, and
 * keeps what start returns in currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

class RestoreOkListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    RestoreOkListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BackupRestoreTask loadertask = new BackupRestoreTask(19, false);
        loadertask.setListener(activity);
        // A non-null currentTask is what keeps ClearTaskDismissListener from clearing the group
        // ids.
        activity.currentTask = loadertask.start();
    }
}
