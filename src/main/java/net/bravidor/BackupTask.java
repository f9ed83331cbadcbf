/*
 * Runs a backup or restore through BackupManager and reports the outcome with a toast. The
 * constructor fixes the direction once. doInBackground delegates to runInBackground, and
 * onPostExecute casts the result back to Boolean and passes it to showResult. An exception during
 * either operation is swallowed and reported as a failure.
 */
package net.bravidor;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BackupManager;
import net.bravidor.util.ListenableTask;

import bravidor.xphonefree.R;

/**
 * Backup or restore task
 */
public final class BackupTask extends ListenableTask {
    private boolean backup;
    public BackupTask(boolean isBackup) {
        backup = isBackup;
    }

    protected Boolean runInBackground(Void... arg) {
        // Starts as false, so a thrown exception ends up as the failure message.
        boolean code = false;
        try {
            // Backup gets only the first APP_INFO entry, while restore receives the whole array.
            code = backup ?
                    BackupManager.backup(AppSettings.APP_INFO[0]) :
                    BackupManager.restore(AppSettings.APP_INFO);
        } catch (Exception ignored) {}
        return code;
    }
    // This method is called in UI thread.
    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        if (backup) {
            AppHelper.showToast(AppHelper.getString(result ? R.string.message_backup_success : R.string.message_backup_failed),
                    true);
        } else {
            AppHelper.showToast(AppHelper.getString(result ? R.string.message_restore_success : R.string.message_restore_failed),
                    true);
        }
    }
    public boolean isBackup() {
        return backup;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }
}
