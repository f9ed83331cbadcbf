/*
 * Runs the backup and restore screen: it shows a ScreenView of the backup type and runs a
 * BackupTask whose flag picks backup or restore. The activity listens to that task: it shows a
 * blocking progress dialog (id 1) when the task starts, removes it when the task ends, and then
 * announces changed settings or changed data. Across a configuration change the running task is
 * detached from the old instance and handed to the new one. Dialogs 2 and 3 ask the user to
 * confirm a backup or a restore.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.ListenableTask;
import net.bravidor.util.AppHelper;
import net.bravidor.util.TaskListener;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PreferencesBackupActivity extends net.bravidor.BaseActivity.ThemedActivity implements TaskListener {
    /**Backup or restore task.*/
    private BackupTask backupTask;

    /**Start a backup or restore task.*/
    void startBackupTask(boolean isBackup) {
        // The listener is set before execute so that the start callback reaches this activity and
        // shows the progress dialog.
        backupTask = new BackupTask(isBackup);
        backupTask.setListener(this);
        backupTask.execute();
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onTaskFinished(ListenableTask<?, ?, ?> listenableTask) {
        // The progress dialog is removed for any finished task; the rest applies only to backup
        // tasks.
        removeDialog(1);
        if (listenableTask instanceof BackupTask) {
            backupTask = null;
            BackupTask backup = (BackupTask) listenableTask;
            try {
                // get() yields the task's outcome; if it throws, neither notification is sent.
                backup.get();
                if (backup.isBackup()) {
                    AppSettings.notifyChanged(Category.OTHER);
                } else {
                    // The settings in use are read back from the restored files.
                    ChangeNotifier.notifyDataChanged();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onTaskStarted(ListenableTask<?, ?, ?> listenableTask) {
        showDialog(1);
    }

    /** Called when the activity is first created.*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(new ScreenView(this, ScreenType.BACKUP), new FrameLayout.LayoutParams(
                                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                                    FrameLayout.LayoutParams.MATCH_PARENT));

        // A task handed over by the previous instance's onRetainNonConfigurationInstance is
        // reattached, so its callbacks reach this activity.
        Object incoming = getLastNonConfigurationInstance();
        if ((incoming instanceof BackupTask)) {
            backupTask = (BackupTask) incoming;
            backupTask.setListener(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1: {
                ProgressDialog progress = new ProgressDialog(this);
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.setMessage(AppHelper.getString(R.string.message_please_wait));
                progress.setOnKeyListener(new BackupKeyBlockListener(this));
                dialog = progress;
                break;
            }
            case 2:
                AlertDialog.Builder builderBackup = new AlertDialog.Builder(this);
                builderBackup.setTitle(R.string.prefs_screen_backup_restore)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.message_backup_confirm)
                        .setPositiveButton(R.string.btn_ok, new BackupConfirmClickListener(this))
                        .setNegativeButton(R.string.btn_cancel, new BackupCancelClickListener(this));
                dialog = builderBackup.create();
                break;

            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_screen_backup_restore)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.message_restore_confirm)
                        .setPositiveButton(R.string.btn_ok, new RestoreConfirmClickListener(this))
                        .setNegativeButton(R.string.btn_cancel, new RestoreCancelClickListener(this));
                dialog = builder.create();
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (backupTask != null) {
            // Detaching first keeps the outgoing activity from receiving callbacks while it is
            // torn down; the cast picks the TaskListener overload of setListener.
            backupTask.setListener((TaskListener) null);
        }
        return backupTask;
    }
}
