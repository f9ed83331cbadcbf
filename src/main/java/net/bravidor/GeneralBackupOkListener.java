package net.bravidor;

import android.content.DialogInterface;

class GeneralBackupOkListener implements DialogInterface.OnClickListener {
    final PreferencesGeneralActivity activity;

    GeneralBackupOkListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Requests task 5 with flag true; the restore OK listener sends 6 with false.
        this.activity.startTask(5, true, this.activity);
    }
}
