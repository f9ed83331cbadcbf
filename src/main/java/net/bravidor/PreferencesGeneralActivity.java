/*
 * Runs the general-settings screen and builds the dialogs it opens by numeric id: single-choice
 * pickers for quick launch screen, orientation, text size, photo size, name order and primary
 * phone, a multi-choice list of call-confirmation touch actions, an appointment text entry, two
 * backup/restore confirmations and a progress dialog. Clicks and dismissals are handed to separate
 * listener objects that receive this activity. A backup or restore runs as a BackupRestoreTask
 * created in startTask, with the activity as its listener: dialog 4 is shown when the task starts
 * and removed when it finishes. Across a configuration change the running task is handed to the
 * next instance through the non-configuration-instance mechanism, with its listener cleared in
 * between and set again in onCreate.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.Arrays;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Category;
import net.bravidor.contact.TouchAction;
import net.bravidor.contact.UiScale;
import net.bravidor.prefs.PrefsFontsActivity;
import net.bravidor.util.AppHelper;
import net.bravidor.util.FontSize;
import net.bravidor.util.ListenableTask;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.util.PhoneDisplayMode;
import net.bravidor.util.TaskListener;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

public class PreferencesGeneralActivity extends net.bravidor.BaseActivity.ThemedActivity implements TaskListener {
	/**
	 * The backup or restore task in progress, or null when none; kept so it can be handed to a
	 * recreated instance, and cleared again in onTaskFinished.
	 */
	private BackupRestoreTask task;

	@Override
	protected Dialog onCreateDialog ( int id ) {
		// The ids match the showDialog calls made for each setting; any other id falls through to
		// the superclass.
		switch (id) {
			case 1: { // quick launch screen
				final String[] items = new String[]{
						AppHelper.getString(R.string.prefs_default_screen_none),
						AppHelper.getString(R.string.prefs_default_screen_last),
						AppHelper.getString(R.string.prefs_default_screen_contacts),
						AppHelper.getString(R.string.prefs_default_screen_groups),
						AppHelper.getString(R.string.prefs_default_screen_phone)
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_general_quick_launch);
				// The checked row is the stored screen's ordinal, so the label order here has to
				// match the enum's ordinals; an ordinal of 2 checks the third label, the contacts
				// screen.
				builder.setSingleChoiceItems(items, AppSettings.getDefaultScreen().ordinal(), new GeneralQuickLaunchChoiceListener(this));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss1Listener(this));
				return alert;
			}
			case 2: { // screen orientation
				final String[] items = new String[]{
						AppHelper.getString(R.string.prefs_screen_orient_portrait),
						AppHelper.getString(R.string.prefs_screen_orient_landscape),
						AppHelper.getString(R.string.prefs_screen_orient_autorotate),
						AppHelper.getString(R.string.prefs_screen_orient_system)
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_screen_orient);
				// As above, the checked row is the stored orientation's ordinal, so the four
				// labels must follow the enum's ordinal order.
				builder.setSingleChoiceItems(items, AppSettings.getScreenOrientation().ordinal(), new OrientationChoiceListener(this));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss2Listener(this));
				return alert;
			}
			case 3: { // text size
				final FontSize[] values = new FontSize[]{
						FontSize.SMALLES,
						FontSize.NORMAL,
						FontSize.LARGER,
						FontSize.LARGEST,
						FontSize.LARGESTX
				};
				FontSize currentSize = PrefsFontsActivity.getCommonFontSize();
				final String[] items = new String[values.length];
				// Stays -1 when the common font size is none of the five offered values, which
				// leaves no row checked.
				int selectedIndex = -1;
				for ( int i = 0; i < values.length; i++ ) {
					items[i] = AppSettings.getFontSizeLabel(values[i]);
					if ( currentSize == values[i] ) {
						selectedIndex = i;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_text_size);
				// The values array goes to the listener so that a clicked position can be mapped
				// back to its FontSize.
				builder.setSingleChoiceItems(items, selectedIndex, new GeneralFontChoiceListener(this, values));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss3Listener(this));
				return alert;
			}
			case 4: { // progress while the backup/restore task runs
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setIndeterminate(true);
				// Back-key cancelling is off, so the dialog stays up until onTaskFinished removes
				// it.
				dialog.setCancelable(false);
				dialog.setMessage(AppHelper.getString(R.string.message_please_wait));
				dialog.setOnKeyListener(new GeneralKeyBlockListener(this));
				return dialog;
			}
			case 5 : { // backup confirmation
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_screen_backup_restore)
					   .setIcon(android.R.drawable.ic_dialog_alert)
					   .setMessage(R.string.message_backup_confirm)
					   .setPositiveButton(R.string.btn_ok, new GeneralBackupOkListener(this))
					   .setNegativeButton(R.string.btn_cancel, new GeneralBackupCancelListener(this));
				return builder.create();
			}
			case 6 : { // restore confirmation
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_screen_backup_restore)
					   .setIcon(android.R.drawable.ic_dialog_alert)
					   .setMessage(R.string.message_restore_confirm)
					   .setPositiveButton(R.string.btn_ok, new GeneralRestoreOkListener(this))
					   .setNegativeButton(R.string.btn_cancel, new GeneralRestoreCancelListener(this));
				return builder.create();
			}
			case 7: { // call confirmation actions
				final TouchAction[] actions = new TouchAction[]{
						TouchAction.SINGLE_TAP,
						TouchAction.DOUBLE_TAP,
						TouchAction.LONG_PRESS,
						TouchAction.SWIPE,
						TouchAction.CONTEXT_MENU
				};
				final String[] items = new String[actions.length];
				// Starts out marking each action already in AppSettings.getCallTypes(); the same
				// array goes to the toggle listener and to the OK listener, so the OK handler sees
				// the current ticks.
				final boolean[] checkedItems = new boolean[items.length];
				for ( int i = 0; i < checkedItems.length; i++ ) {
					items[i] = AppSettings.getTouchActionLabel(actions[i]);
					checkedItems[i] = AppSettings.getCallTypes().contains(actions[i]);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_call_confirmation);
				builder.setMultiChoiceItems(items, checkedItems, new GeneralMultiChoiceListener(this, checkedItems));
				builder.setPositiveButton(R.string.btn_ok, new GeneralContactSetSelectionListener(this, checkedItems, actions));
				// With no listener, Cancel only closes the dialog.
				builder.setNegativeButton(R.string.btn_cancel, null);
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDialog7DismissListener(this));
				return alert;
			}
			case 8: { // appointment text
				// Inflated without a parent because the AlertDialog hosts it through setView.
				View layout = LayoutInflater.from(this).inflate(R.layout.dialog_details_contact_field, null);
				final EditText editText = (EditText)layout.findViewById(R.id.edit_contact_field);
				editText.setHint(R.string.prefs_contacts_appointment_desc);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				editText.setText(AppSettings.getAppointmentText());
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(AppHelper.getString(R.string.prefs_contacts_appointment))
					   .setIcon(android.R.drawable.ic_dialog_info)
					   .setView(layout)
					   .setPositiveButton(R.string.btn_ok, new GeneralAppointmentTextListener(this, editText));
				builder.setNegativeButton(R.string.btn_cancel, new GeneralAppointmentTextCancelListener(this));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss8Listener(this));
				return alert;
			}
			case 9: { // photo size
				final UiScale[] values = new UiScale[]{
						UiScale.SIZE_090,
						UiScale.SIZE_100,
						UiScale.SIZE_110,
						UiScale.SIZE_125,
						UiScale.SIZE_150,
				};
				final String[] items = new String[values.length];
				for ( int i = 0; i < values.length; i++ ) {
					items[i] = AppSettings.getUiScaleLabel(values[i]);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_photo_size);
				// indexOf yields -1 when the stored size is not one of these five values, so no
				// row is checked then.
				builder.setSingleChoiceItems(items, Arrays.asList(values).indexOf(AppSettings.getItemSize()), new GeneralPhotoSizeChoiceListener(this, values));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss9Listener(this));
				return alert;
			}
			case 10: { // contact display name
				final NameDisplayOrder[] values = new NameDisplayOrder[]{
						NameDisplayOrder.LAST_FIRST,
						NameDisplayOrder.FIRST_LAST,
						NameDisplayOrder.DEFAULT_NAME,
						NameDisplayOrder.LAST_FIRST_NICKNAME,
						NameDisplayOrder.FIRST_LAST_NICKNAME,
						NameDisplayOrder.DEFAULT_NAME_NICKNAME
				};
				final String[] items = new String[values.length];
				for ( int i = 0; i < values.length; i++ ) {
					items[i] = AppSettings.getNameDisplayOrderLabel(values[i]);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_contacts_display_name);
				// indexOf yields -1 for a stored order outside this list, leaving no row checked;
				// a click is mapped back to a value through the array given to the listener.
				builder.setSingleChoiceItems(items, Arrays.asList(values).indexOf(AppSettings.getContactsDisplayName()), new GeneralContactChoiceListener(this, values));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss10Listener(this));
				return alert;
			}
			case 11: { // primary phone
				final PhoneDisplayMode[] values = new PhoneDisplayMode[]{
						PhoneDisplayMode.NONE,
						PhoneDisplayMode.FIRST,
						PhoneDisplayMode.MOBILE,
				};
				final String[] items = new String[values.length];
				for ( int i = 0; i < values.length; i++ ) {
					items[i] = AppSettings.getPrimaryPhoneModeLabel(values[i]);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.prefs_primary_phone);
				// Same pattern: the checked row comes from the stored mode's position in values,
				// or -1 when it is absent.
				builder.setSingleChoiceItems(items, Arrays.asList(values).indexOf(AppSettings.getPrimaryPhoneMode()), new GeneralPickListener(this, values));
				AlertDialog alert = builder.create();
				alert.setOnDismissListener(new GeneralDismiss11Listener(this));
				return alert;
			}
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		setContentView(new ScreenView(this, ScreenType.GENERAL), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// A task that outlived the previous instance comes back here; setting this activity as its
		// listener makes its finish callback reach this instance. Any other object, or null,
		// leaves task null.
		Object lastInstance = getLastNonConfigurationInstance();
		if ( lastInstance instanceof BackupRestoreTask ) {
			task = (BackupRestoreTask)lastInstance;
			task.setListener(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void handleIntent ( Intent intent ) {
		// A null intent is ignored, so getIntent keeps returning the previous one.
		if ( intent != null ) {
			setIntent(intent);
		}
	}
	final void startTask ( int newDir, boolean backup, Context context ) {
		// Replaces any earlier reference; the listener is set before execute so that callbacks
		// fired once the task runs reach this activity.
		task = new BackupRestoreTask(newDir, backup, context);
		task.setListener(PreferencesGeneralActivity.this);
		task.execute();
	}

	/** Rebuilds the screen so that it shows the restored settings. */
	final void refreshSettings () {
		recreate();
	}

	@Override
	public Object onRetainNonConfigurationInstance () {
		// The listener is cleared so the outgoing instance gets no callbacks; the same task is
		// returned for the next instance to pick up, or null when nothing is running.
		if ( task != null ) {
			task.setListener(null);
		}
		return task;
    }

	@Override
	public void onTaskStarted ( ListenableTask<?, ?, ?> task ) {
		showDialog(4);
	}
	@Override
	public void onTaskFinished ( ListenableTask<?, ?, ?> _task ) {
		//noinspection deprecation
		removeDialog(4);
		// Dialog 4 is removed first for any finished task; only a BackupRestoreTask then clears
		// the field.
		if ( _task instanceof BackupRestoreTask ) {
			task = null;
			// This local shadows the field, which was just set to null.
			BackupRestoreTask task = (BackupRestoreTask)_task;
			try {
				// After a backup, AppSettings.notifyChanged(Category.OTHER) runs; if get() throws,
				// the empty catch swallows the exception and no notification is sent.
				Boolean success = (Boolean) task.get();
				if ( task.isBackup() ) {
					AppSettings.notifyChanged(Category.OTHER);
				}
			} catch ( Exception e ) { }
		}
	}
}
