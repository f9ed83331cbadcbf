/*
 * On click, asks the activity to start task 6 with the flag false, passing the activity itself as
 * the third argument.
 */
package net.bravidor;

import android.content.DialogInterface;

class GeneralRestoreOkListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;

    GeneralRestoreOkListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.startTask(6, false, this.activity);
    }
}
