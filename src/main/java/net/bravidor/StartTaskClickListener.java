/*
 * On confirm, starts a PendingIdsTask with the set of checked ids, registers the activity as its
 * listener, and stores the started task in currentTask.
 */
package net.bravidor;

import android.content.DialogInterface;

import java.util.Set;

class StartTaskClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;
    final Set selectedSet;

    StartTaskClickListener(XPhoneActivity activity, Set selectedSet) {
        this.activity = activity;
        this.selectedSet = selectedSet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An empty set starts nothing and leaves currentTask as it was, so the click does nothing
        // when no row was checked.
        if (!selectedSet.isEmpty()) {
            PendingIdsTask backuprestoretask = new PendingIdsTask(selectedSet);
            backuprestoretask.setListener(activity);
            activity.currentTask = backuprestoretask.start();
        }
    }
}
