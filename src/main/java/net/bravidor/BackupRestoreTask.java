/*
 * Runs either a backup or a restore through BackupManager, as chosen by the backup flag, and
 * reports the outcome. doInBackground hands off to runInBackground, which turns any exception into
 * false. onPostExecute passes that Boolean to showResult, which notifies ChangeNotifier's data and
 * listeners and then shows a success or failure toast. After a restore, a supplied context is
 * refreshed before the toast.
 */
package net.bravidor;

import android.content.Context;

import net.bravidor.contact.AppSettings;
import net.bravidor.util.BackupManager;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.ListenableTask;

import bravidor.xphonefree.R;

public final class BackupRestoreTask extends ListenableTask {
    private boolean backup;
    private int requestCode;
    /**
     * Null when the two-argument constructor is used; a restore then skips the settings refresh.
     */
    private Context context;

    public BackupRestoreTask(int requestCode, boolean backup) {
        this.backup = backup;
        this.requestCode = requestCode;
    }

    public BackupRestoreTask(int requestCode, boolean backup, Context context) {
        this.backup = backup;
        this.context = context;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return this.requestCode;
    }

    protected Boolean runInBackground(Void... params) {
        Boolean result;
        // Any exception from BackupManager becomes false, so the user sees the failure toast and
        // the task does not crash.
        try {
            if (this.backup) {
                // Backup receives only the first entry of AppSettings.APP_INFO, while restore
                // receives the whole array.
                result = Boolean.valueOf(BackupManager.backup(AppSettings.APP_INFO[0]));
            } else {
                result = Boolean.valueOf(BackupManager.restore(AppSettings.APP_INFO));
            }
            return result;
        } catch (Exception e) {
            return Boolean.valueOf(false);
        }
    }

    protected void showResult(Boolean result) {
        super.onPostExecute(result);
        ChangeNotifier.notifyDataChanged();
        ChangeNotifier.notifyListeners();
        if (this.backup) {
            AppHelper.showToast((CharSequence) AppHelper.getString(result.booleanValue() ? R.string.message_backup_success : R.string.message_backup_failed), true);
            return;
        }
        // A non-null context must be a PreferencesGeneralActivity because it is cast to one; the
        // refresh runs before the restore toast.
        if (this.context != null) {
            ((PreferencesGeneralActivity) this.context).refreshSettings();
        }
        AppHelper.showToast((CharSequence) AppHelper.getString(result.booleanValue() ? R.string.message_restore_success : R.string.message_restore_failed), true);
    }

    public boolean isBackup() {
        return this.backup;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runInBackground();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because runInBackground only ever returns a Boolean.valueOf result, never
        // null.
        showResult((Boolean) result);
    }
}
