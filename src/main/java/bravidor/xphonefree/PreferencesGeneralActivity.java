/*
 * Shows the general preferences screen and builds its dialogs by numeric id: single-choice pickers
 * for quick launch screen, orientation, text size, item size and dialpad size, plus backup and
 * restore confirmations and a progress dialog. Confirming backup or restore starts a
 * BackupRestoreTask with this activity as its listener. The task's start and finish callbacks show
 * and remove progress dialog 5, and a finished restore reloads preferences. A running task is
 * handed across configuration changes: onRetainNonConfigurationInstance detaches its listener and
 * onCreate reattaches it to the new instance.
 */
package bravidor.xphonefree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Arrays;

import common.app.core.AppUtils;
import common.app.core.BackgroundTask;
import common.app.core.FontStyle;
import common.app.core.TaskListener;
import bravidor.xphonefree.prefs.PrefsFontsActivity;
import bravidor.xphonefree.settings.AppPreferences;
import bravidor.xphonefree.settings.BackupSource;
import bravidor.xphonefree.settings.DialpadSize;
import bravidor.xphonefree.settings.ItemSize;
import bravidor.xphonefree.views.PreferencesType;
import bravidor.xphonefree.views.PreferencesView;

public class PreferencesGeneralActivity extends BasePreferenceActivity implements TaskListener
{
	/**
	 * The running backup or restore task. It is set by startTask, cleared in onTaskFinished, and
	 * passed to the next instance across a configuration change.
	 */
	private BackupRestoreTask task;

	/** Starts the background backup or restore task. */
	private void startTask(boolean restore)
	{
		// The listener is set before execute so that the task's start callback reaches
		// onTaskStarted and shows progress dialog 5.
		task = new BackupRestoreTask(restore);
		task.setListener(this);
		task.execute();
	}
	
	@Override
	void handleIntent(Intent intent)
	{
		// A null intent is ignored, so getIntent keeps returning the previous intent.
		if (intent != null)
			setIntent(intent);
	}

	@Override
	public void onTaskFinished(BackgroundTask backgroundTask)
	{
		// The progress dialog is removed for any finished task, before the type check, so it never
		// stays on screen after a task ends.
		removeDialog(5);
		if (backgroundTask instanceof BackupRestoreTask)
		{
			task = null;
			BackupRestoreTask backupTask = (BackupRestoreTask)backgroundTask;
			try
			{
				// get() throws if the task failed, and the empty catch then skips the reload.
				// Preferences are reloaded only after a restore that finished without an
				// exception.
				Boolean result = backupTask.get();
				// Only a restore changes stored preferences, so a finished backup needs no reload.
				if (backupTask.isRestore())
				{
					// Restore backup.
					AppPreferences.reload(BackupSource.OTHER);
				}
			}
			catch (Exception e)
			{

			}
		}
	}

	@Override
	public void onTaskStarted(BackgroundTask backgroundTask)
	{
		// Backup progress dialog.
		showDialog(5);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The preferences view fills the whole window and is set before super.onCreate runs.
		setContentView(new PreferencesView(this, PreferencesType.GENERAL), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// This is the task returned by onRetainNonConfigurationInstance in the previous instance.
		// Reattaching the listener lets its finish callback reach this activity and close the
		// progress dialog.
		Object instance = getLastNonConfigurationInstance();
		if (instance instanceof BackupRestoreTask)
		{
			task = (BackupRestoreTask)instance;
			task.setListener(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result = null;
		switch (id)
		{
			// Quick launch screen.
			case 1:
			{
				// The initial checked row is AppPreferences.getDefaultScreen().ordinal(), so these
				// five strings must follow the declaration order of ImportantSetting.
				final String[] values = new String[5];
				values[0] = AppUtils.getString(R.string.prefs_default_screen_none);
				values[1] = AppUtils.getString(R.string.prefs_default_screen_last);
				values[2] = AppUtils.getString(R.string.prefs_default_screen_contacts);
				values[3] = AppUtils.getString(R.string.prefs_default_screen_groups);
				values[4] = AppUtils.getString(R.string.prefs_default_screen_phone);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_general_quick_launch);
				builder.setSingleChoiceItems(values, AppPreferences.getDefaultScreen().ordinal(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						// A click only dismisses the dialog; the choice is read and saved in the
						// dismiss listener below.
						dialogInterface.dismiss();
					}
				});
				result = builder.create();
				result.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						Dialog alertDialog = (Dialog)arg0;
						@SuppressWarnings("unchecked")
						ListView list = ((AlertDialog)arg0).getListView();
						
						Object value = null;
						// Only the rows currently on screen are scanned. For example, picking the
						// third string sets value to 2, which later selects
						// ImportantSetting.values()[2].
						for (int i = 0; i < list.getChildCount(); ++i)
						{
							CheckedTextView item = (CheckedTextView)list.getChildAt(i);
							if (item.isChecked())
							{
								value = list.getCheckedItemPosition();
								break;
							}
						}
						// Nothing is saved unless a visible row is checked. The checked position
						// is used as an index into ImportantSetting.values(), so
						// that enum's order must match the order of the strings above.
						if (value != null && value instanceof Integer)
						{
							alertDialog.dismiss();
							// Save value.
							ImportantSetting lastScreen = AppPreferences.getDefaultScreen();
							ImportantSetting newScreen = ImportantSetting.values()[(Integer)value];
							if (lastScreen != newScreen)
							{
								AppPreferences.setDefaultScreen(newScreen);
								// The toast broadcast is sent only when the screen actually
								// changed, not when the same choice is picked again.
								sendBroadcast(new Intent(AppIntents.ACTION_SHOW_TOAST).putExtra(AppIntents.EXTRA_TEXT, AppUtils.getString(R.string.prefs_apply_to_new_screens)));
							}
						}
					}
				});
			}
			break;
			
			// Screen orientation.
			case 2:
			{
				final String[] values = new String[4];
				values[0] = AppUtils.getString(R.string.prefs_screen_orient_portrait);
				values[1] = AppUtils.getString(R.string.prefs_screen_orient_landscape);
				values[2] = AppUtils.getString(R.string.prefs_screen_orient_autorotate);
				values[3] = AppUtils.getString(R.string.prefs_screen_orient_system);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_screen_orient);
				// As above, the checked row is the Orientation ordinal, so these four strings must
				// follow that enum's declaration order.
				builder.setSingleChoiceItems(values, AppPreferences.getOrientation().ordinal(), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						dialogInterface.dismiss();
					}
				});
				result = builder.create();
				result.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						Dialog alertDialog = (Dialog)arg0;
						@SuppressWarnings("unchecked")
						ListView list = ((AlertDialog)arg0).getListView();

						Object value = null;
						for (int i = 0; i < list.getChildCount(); ++i)
						{
							CheckedTextView item = (CheckedTextView)list.getChildAt(i);
							if (item.isChecked())
							{
								value = list.getCheckedItemPosition();
								break;
							}
						}
						// Same rule as the quick launch dialog: the checked position indexes
						// Orientation.values(), and nothing is saved when no checked row
						// is found.
						if (value != null && value instanceof Integer)
						{
							alertDialog.dismiss();
							// Save value.
							Orientation lastOrient = AppPreferences.getOrientation();
							Orientation newOrient = Orientation.values()[(Integer)value];
							if (lastOrient != newOrient)
							{
								AppPreferences.setOrientation(newOrient);
							}
						}
					}
				});
			}
			break;

			// Text size.
			case 3:
			{
				// Only these five styles are offered. If the current shared style is not among
				// them, selectedSize stays -1 and no row starts checked.
				final FontStyle[] supportedSizes = new FontStyle[] {FontStyle.SMALLES, FontStyle.NORMAL, FontStyle.LARGER, FontStyle.LARGEST, FontStyle.LARGESTX};
				FontStyle sStyle = PrefsFontsActivity.findSharedStyle();
				int selectedSize = -1;
				final String[] values = new String[supportedSizes.length];
				for (int i = 0; i < supportedSizes.length; ++i)
				{
					values[i] = AppPreferences.getFontStyleName(supportedSizes[i]);
					if (sStyle == supportedSizes[i])
						selectedSize = i;
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_text_size);
				builder.setSingleChoiceItems(values, selectedSize, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						// Change size.
						FontStyle textSize = supportedSizes[which];
						if (PrefsFontsActivity.findSharedStyle() != textSize)
							PrefsFontsActivity.changeToSharedStyle(textSize);
						dialogInterface.dismiss();
					}
				});
				result = builder.create();
				result.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						Dialog alertDialog = (Dialog)arg0;
						alertDialog.dismiss();
						// This runs on every dismiss, including back-key cancels, and applies
						// whatever the shared profile holds at that point.
						applyTextSize(PrefsFontsActivity.findSharedProfile());
					}
				});
			}
			break;

			// Item size.
			case 4:
			{
				final ItemSize[] supportedSizes = new ItemSize[] {ItemSize.SMALL, ItemSize.NORMAL, ItemSize.LARGE, ItemSize.LARGEST};
				final String[] values = new String[supportedSizes.length];
				for (int i = 0; i < supportedSizes.length; ++i)
				{
					values[i] = AppPreferences.getItemSizeName(supportedSizes[i]);
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_item_size);
				// indexOf returns -1 when the stored item size is not one of the four offered, and
				// the list then opens with nothing checked.
				builder.setSingleChoiceItems(values, Arrays.asList(supportedSizes).indexOf(AppPreferences.getItemSize()), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						// Change size.
						ItemSize size = supportedSizes[which];
						if (AppPreferences.getItemSize() != size)
						{
							// The new size is saved right on click; the dismiss listener then
							// applies it.
							AppPreferences.setItemSize(size);
						}
						dialogInterface.dismiss();
					}
				});
				result = builder.create();
				result.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						Dialog alertDialog = (Dialog)arg0;
						alertDialog.dismiss();
						// The stored item size is applied on every dismiss, whether or not it
						// changed.
						applyItemSize(AppPreferences.getItemSize());
					}
				});
			}
			break;

			// Backup progress.
			case 5:
			{
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setIndeterminate(true);
				// The progress dialog cannot be cancelled, so it stays until onTaskFinished
				// removes it.
				dialog.setCancelable(false);
				dialog.setMessage(AppUtils.getString(R.string.message_please_wait));
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
				{
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
					{
						// A search-key press is consumed by returning true. Every other key
						// returns false and is handled as usual.
						if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN)
						{
							return true;
						}
						return false;
					}
				});
				result = dialog;
			}
			break;

			// Backup confirmation.
			case 6:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_screen_backup_restore)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.message_backup_confirm)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// removeDialog discards the cached dialog so the next showDialog(6)
							// rebuilds it. startTask(false) then runs a backup.
							removeDialog(6);
							startTask(false);
						}
					})
					.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							removeDialog(6);
						}
					});
				result = builder.create();
			}
			break;
			
			// Restore confirmation.
			case 7:
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_screen_backup_restore)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.message_restore_confirm)
					.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							removeDialog(7);
							// startTask(true) runs a restore, which makes onTaskFinished reload
							// preferences from BackupSource.OTHER.
							startTask(true);
						}
					})
					.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							removeDialog(7);
						}
					});
				result = builder.create();
			}
			break;

			// Dialpad size.
			case 8:
			{
				// Rows follow this array, so which maps straight to a DialpadSize. A stored size
				// outside it leaves no row checked.
				final DialpadSize[] supportedSizes = new DialpadSize[] {DialpadSize.SMALL, DialpadSize.MEDIUM, DialpadSize.LARGE};
				final String[] values = new String[supportedSizes.length];
				for (int i = 0; i < supportedSizes.length; ++i)
				{
					values[i] = AppPreferences.getDialpadSizeName(supportedSizes[i]);
				}
	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_phone_dialpad_size);
				builder.setSingleChoiceItems(values, Arrays.asList(supportedSizes).indexOf(AppPreferences.getDialpadSize()), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						DialpadSize size = supportedSizes[which];
						if (AppPreferences.getDialpadSize() != size)
						{
							// The dialpad size is saved on click. Unlike the text and item size
							// dialogs, the dismiss listener applies nothing afterwards.
							AppPreferences.setDialpadSize(size);
						}
						dialogInterface.dismiss();
					}
				});
				result = builder.create();
				result.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						Dialog alertDialog = (Dialog)arg0;
						alertDialog.dismiss();
					}
				});
			}
			break;

			default:
				// Ids not handled here are passed to the superclass.
				result = super.onCreateDialog(id);
				break;
		}
		return result;
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// The listener is detached so the old instance gets no callbacks after it is gone. Returns
		// null when no task is running, which onCreate's instanceof check ignores.
		if (task != null)
			task.setListener((TaskListener)null);
		return task;
	}
}
