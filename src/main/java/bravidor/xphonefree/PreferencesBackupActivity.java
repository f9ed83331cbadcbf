/*
 * Runs the backup and restore settings screen with two confirmation dialogs and a progress dialog.
 * A BackupTask, built with a restore flag, reports to this activity, which shows progress dialog 1
 * when the task starts and removes it when the task finishes. On success the backup source is set
 * to OTHER. A running task is handed to the next instance on a configuration change, with its
 * listener detached in the old instance and attached again in onCreate.
 */
package bravidor.xphonefree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import common.lib.core.AppUtils;
import common.lib.core.BackgroundTask;
import common.lib.core.TaskListener;
import bravidor.xphonefree.data.AppPreferences;
import bravidor.xphonefree.data.BackupSource;
import bravidor.xphonefree.ui.PreferencesType;
import bravidor.xphonefree.ui.PreferencesView;

public class PreferencesBackupActivity extends BasePreferenceActivity implements TaskListener
{
  @Override
  void handleIntent(Intent intent)
  {
    if(intent != null)
      setIntent(intent);
  }

  /**
   * Null when no backup or restore is running; set by startBackup or taken from the retained
   * instance.
   */
  private BackupTask backupTask;

  @Override
  public void onTaskFinished(BackgroundTask task)
  {
    // Removed first, whatever the task type, so the progress dialog never outlives a finished
    // task.
    removeDialog(1);
    if(task instanceof BackupTask)
    {
      backupTask = null;
      BackupTask backup = (BackupTask)task;
      try
      {
        // The returned value is unused; success comes from isSuccessful, and any exception from
        // get is swallowed, leaving the backup source unchanged.
        Boolean result = (Boolean)backup.get();
        if(backup.isSuccessful())
          AppPreferences.setBackupSource(BackupSource.OTHER);
      }
      catch(Exception e){ }
    }
  }
  
  @Override
  public void onTaskStarted(BackgroundTask task)
  {
    showDialog(1);
  }
  
  /**
   * A new task is built on each call, and its listener is attached before execute so its start and
   * finish callbacks reach this activity.
   */
  private void startBackup(boolean restore)
  {
    backupTask = new BackupTask(restore);
    backupTask.setListener(this);
    backupTask.execute();
  }
  
  @Override
  public void onCreate(Bundle bundle)
  {
    setContentView(new PreferencesView(this,PreferencesType.BACKUP),new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
    
    Object last = getLastNonConfigurationInstance();
    // Picks up a task retained across a configuration change and points its callbacks at this
    // instance.
    if(last instanceof BackupTask)
    {
      backupTask = (BackupTask)last;
      backupTask.setListener(this);
    }
    
    // Called after the content view is set, the same order as the application settings screen.
    super.onCreate(bundle);
  }
  
  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog dialog;
    switch(id)
    {
      case 1: // progress
        ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        // Not cancelable, so the dialog stays up until onTaskFinished removes it.
        progress.setCancelable(false);
        progress.setMessage(AppUtils.getString(R.string.message_please_wait));
        progress.setOnKeyListener(new BackupProgressKeyListener(this));
        dialog = progress;
        break;
      case 2: // backup confirmation
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.prefs_screen_backup_restore)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(R.string.message_backup_confirm)
            .setPositiveButton(R.string.btn_ok,new BackupConfirmListener(this))
            .setNegativeButton(R.string.btn_cancel,new BackupCancelListener(this))
            .create();
        break;
      case 3: // restore confirmation
        dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.prefs_screen_backup_restore)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setMessage(R.string.message_restore_confirm)
            .setPositiveButton(R.string.btn_ok,new RestoreConfirmListener(this))
            .setNegativeButton(R.string.btn_cancel,new RestoreCancelListener(this))
            .create();
        break;
      default:
        dialog = super.onCreateDialog(id);
    }
    
    return dialog;
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // The closing instance drops the listener so it receives no callbacks; the task, or null, goes
    // to the next instance.
    if(backupTask != null)
      backupTask.setListener(null);
    return backupTask;
  }
}
