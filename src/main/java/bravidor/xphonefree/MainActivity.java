/*
 * Hosts the contact screen. It builds a MainLayout as the content view, passes each lifecycle step
 * to the rest of the app through AppHelper.dispatchLifecycle, and turns option-menu picks into
 * group actions on MainController's group manager and contact list. Most user actions end in
 * showDialog with a small integer id. onCreateDialog builds the matching dialog, and
 * onPrepareDialog refills the group-caption dialogs each time they are shown. Image picks leave
 * through pickImage and come back in onActivityResult, linked by the pendingImageUri field, and
 * several paths end in the upgrade or run-pro dialog.
 */
package bravidor.xphonefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.bravidor.XPhoneActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.ViewMode;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ScreenInfo;
import net.bravidor.view.MainLayout;

public class MainActivity extends Activity {

	/**
	 * Index of the contact section whose members dialog 10 lists. onCreateDialog reads it with
	 * get(), so it must hold a valid section index before showDialog(10) is first called.
	 */
	int selGroupIndex;
	/**
	 * Root view, created in onCreate. Each onResume lays it out again after the full-screen flags
	 * may have changed.
	 */
	MainLayout vMain;
	/**
	 * Target file of the crop in progress. pickImage sets it and onActivityResult clears it once a
	 * result arrives; it is null when no pick is pending.
	 */
	Uri pendingImageUri;

	/**
	 * Starts a new group and opens the caption dialog (id 1). Index -1 makes an empty group with
	 * the default caption, while any other index builds the group from that contact section and
	 * items. Once more than one group exists, it shows the pro dialog instead and adds nothing.
	 */
	final void showGroupEditDialog(int index, List items)
	{
		if(MainController.getGroupManager().getGroupCount() > 1)
		{
			showProDialog();
			return;
		}
		FavoritesGroup curGroup;
		if(index == -1)
		{
			curGroup = new FavoritesGroup(MainController.getGroupManager());
			curGroup.setCaption(AppHelper.getString(R.string.group_default));
		}else{
			curGroup = MainController.getContactList().createSectionAdapter(index, items);
		}
		// The group is added, and so made current, before showDialog(1) because showDialog runs
		// onPrepareDialog at once, and that reads the current group.
		MainController.getGroupManager().addGroup(curGroup);
		
		// Group-edit mode also leaves the options menu empty on the favorites tab (see buildMenu).
		MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
		showDialog(1);
	}

	private void showProDialog()
	{
		// Dialog 12 (run pro) when XPhoneActivity.isPackageInstalled() returns true, otherwise
		// dialog 11 (upgrade).
		showDialog(XPhoneActivity.isPackageInstalled() ? 12 : 11);
	}

	/**
	 * Rebuilds the menu from scratch for the current tab. It runs at creation and again before
	 * every display, so clear() keeps items from piling up. Favorites in group-edit mode, and
	 * every tab other than favorites and details, get an empty menu.
	 */
	private void buildMenu(Menu menu)
	{
		menu.clear();		
		switch(MainController.getTab())
		{
			case FAVORITES:
				if(MainController.getGroupManager().getMode() == ViewMode.GROUP_EDIT)
					break;
				getMenuInflater().inflate(R.menu.main, menu);
				// Delete stays disabled while only one group exists, and Move stays disabled while
				// the current group cannot go further down.
				menu.findItem(R.id.menu_main_group_delete).setEnabled(MainController.getGroupManager().hasMultipleGroups());
				menu.findItem(R.id.menu_main_group_move).setEnabled(MainController.getGroupManager().canMoveGroupDown());
				break;
			case DETAILS:
				getMenuInflater().inflate(R.menu.details, menu);
				break;
			default:
				break;
		}
	}

	// Lets the user pick an image, cropped to the given size and saved as a temporary JPEG on the SD card
	static void pickImage(MainActivity activity, int requestCode, int width, int height)
	{
		Uri outputUri = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The name carries the current time in milliseconds and uses the format's enum name as
			// its extension, giving tmp_img_<millis>.JPEG.
			File outputFile = new File(Environment.getExternalStorageDirectory(),
				"tmp_img_" + String.valueOf(System.currentTimeMillis()) + "."
				+ Bitmap.CompressFormat.JPEG.toString());
			outputUri = Uri.fromFile(outputFile);
		}
		// Without mounted external storage there is nowhere to write the crop, so the pick ends
		// with a toast and pendingImageUri is left unchanged.
		if(outputUri == null)
		{
			AppHelper.showToast(AppHelper.getString(R.string.sdcard_not_available), true);
			return;
		}
		// Kept on the activity because "return-data" is false: the result comes back as this file,
		// not in the returned Intent.
		activity.pendingImageUri = outputUri;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		// Half of each size keeps the same ratio. For 96 by 64 output, the crop box is held to
		// 48:32.
		intent.putExtra("aspectX", width / 2);
		intent.putExtra("aspectY", height / 2);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", outputUri);
		try
		{
			// If no app handles the intent, the error is only logged and pendingImageUri stays
			// set.
			activity.startActivityForResult(intent, requestCode);
		}catch(ActivityNotFoundException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored, and any pending URI stays as it was.
		if(resultCode != Activity.RESULT_OK)
			return;

		Uri sourceImgUri;
		switch(requestCode)
		{
			case 1 :
			case 2 :
				// Codes 1 to 4 come from pickImage. Clearing the pending URI first means a second
				// result for the same pick finds null and does nothing.
				sourceImgUri	= pendingImageUri;
				if(sourceImgUri != null)
				{
					pendingImageUri = null;
					showProDialog();
				}
				break;
			case 3 :
			case 4 :
				sourceImgUri	= pendingImageUri;
				if(sourceImgUri != null)
				{
					pendingImageUri = null;
					showProDialog();
				}
				break;
			case 5 :
				// Code 5 reads the URI from the returned Intent rather than from pendingImageUri,
				// and passes it to the group manager.
				if(data != null)
				{
					Uri imageUri = data.getData();
					if(imageUri != null)
						MainController.getGroupManager().addFromUri(imageUri);
				}
				break;
			default:
				break;
		}
	}	
	@Override
	public void onBackPressed()
	{
		// MainController gets the first chance at Back, and the activity closes only when it
		// reports the press as unhandled.
		if(!MainController.onBackPressed())
			super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		b.a.a.g.a(this, "YOUR_APP_KEY");
		// Window features must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		vMain = new MainLayout(this);
		// -1 is MATCH_PARENT for both width and height, so the layout fills the window.
		setContentView(vMain, new android.widget.FrameLayout.LayoutParams(-1,-1));
		vMain.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each dialog is built the first time its id is shown. Ids not listed fall to the base
		// class, which returns null.
		Dialog alert = null;
		switch(id)
		{
			case 1:
			case 2:
			{
				LayoutInflater li = LayoutInflater.from(this);
				View view = li.inflate(R.layout.dialog_group_caption_edit, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_group_name_edit)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(view)
					.setPositiveButton(R.string.btn_ok, new GroupSaveListener(this));
				// Both caption dialogs save on OK. Id 1, which showGroupEditDialog opens after
				// adding a group, cancels through GroupCancelListener, while id 2 uses
				// GroupDismissListener instead.
				if(id == 1)
					builder.setNegativeButton(R.string.btn_cancel, new GroupCancelListener(this));
				else if(id == 2)
					builder.setNegativeButton(R.string.btn_cancel, new GroupDismissListener(this));
				alert = builder.create();
				break;
			}
			case 3:
				AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
				alertbox.setTitle(R.string.dialog_group_name_delete)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.message_group_delete)
					.setPositiveButton(R.string.btn_ok, new DeleteGroupOkListener(this))
					.setNegativeButton(R.string.btn_cancel, new DeleteGroupCancelListener(this));
				alert = alertbox.create();
				break;
			case 4: 
			{
				// The title names the orientation current when the dialog is first built.
				int title_res_id = ScreenInfo.isLandscape() ? R.string.dialog_wallpaper_landscape : R.string.dialog_wallpaper_portrait;
				String[] wallpaper_items =
				{
					AppHelper.getString(R.string.item_media_gallery),
					AppHelper.getString(R.string.item_media_reset_to_default)
				};
				AlertDialog.Builder alertretdel = new AlertDialog.Builder(this);
				alertretdel.setTitle(title_res_id);
				alertretdel.setItems(wallpaper_items, new WallpaperItemListener(this));
				alert = alertretdel.create();
				break;
			}
			case 6:
			case 7:
			{
				AlertDialog.Builder alertaddav = new AlertDialog.Builder(this);
				alertaddav.setTitle(R.string.dialog_avatar);
				// Without a camera the camera entry is dropped and every later item moves up one
				// place. AvatarItemNoCameraListener is paired with that shorter list. Id 7 adds
				// remove and update entries after gallery.
				if(this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
				{
					String[] avatar_items;
					if(id == 7)
					{
						avatar_items = new String[]
						{
							AppHelper.getString(R.string.item_media_camera),
							AppHelper.getString(R.string.item_media_gallery),
							AppHelper.getString(R.string.item_media_remove),
							AppHelper.getString(R.string.item_media_update)
						};
					}else{
						avatar_items = new String[]
						{
							AppHelper.getString(R.string.item_media_camera),
							AppHelper.getString(R.string.item_media_gallery)
						};
					}
					alertaddav.setItems(avatar_items, new AvatarItemListener(this));
				}else{
					String[] avatar_items;
					if(id == 7)
					{
						avatar_items = new String[]
						{
							AppHelper.getString(R.string.item_media_gallery),
							AppHelper.getString(R.string.item_media_remove),
							AppHelper.getString(R.string.item_media_update)
						};
					}else{
						avatar_items = new String[]
						{
							AppHelper.getString(R.string.item_media_gallery)
						};
					}
					alertaddav.setItems(avatar_items, new AvatarItemNoCameraListener(this));
				}
				alert = alertaddav.create();
				break;
			}
			case 9:
			{
				List<Pair<String, Set<Contact>>> existing_groups	= MainController.getContactList().getSections();
				// Entry 0 is the default group, and each section follows one place later with its
				// member count. A section named Work with 3 contacts shows as "Work (3)" at
				// position 1.
				CharSequence items[] = new CharSequence[existing_groups.size() + 1];
				items[0] = AppHelper.getString(R.string.group_default);
				for(int i = 0; i < existing_groups.size(); i++)
				{
					items[i + 1] = String.format("%s (%d)",
						 existing_groups.get(i).first, existing_groups.get(i).second.size());
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_group_create);
				builder.setSingleChoiceItems(items, 0, new GroupPickListener(this));
				alert = builder.create();
				alert.setOnDismissListener(new DialogDismissListener(this));
				break;
			}
			case 10:
			{
				// The title and names both come from the section at selGroupIndex.
				String title = MainController.getContactList().getSections().get(
					selGroupIndex).first;
				List<String> items = MainController.getContactList().getSectionContactNames(selGroupIndex);
				final CharSequence[] names = new CharSequence[items.size()];
				final boolean[] isSelected = new boolean[items.size()];
				// Positions of checked members; the same list goes to both the choice and confirm
				// listeners. The title shows its count over the total, so 5 members start as
				// "(5/5)".
				final List<Integer> indices	= new ArrayList<Integer>();
				for(int i = 0; i < names.length; i++)
				{
					names[i] = items.get(i);
					// Every member starts checked.
					isSelected[i] = true;
					if(isSelected[i])
						indices.add(i);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(String.format("%s (%d/%d)",
					title, indices.size(), items.size()));
				builder.setMultiChoiceItems(names, isSelected, new ContactChoiceListener(this, indices, title, items));
				builder.setPositiveButton(R.string.btn_ok, new ContactConfirmListener(this, indices));
				// A null listener makes Cancel just close the dialog.
				builder.setNegativeButton(R.string.btn_cancel, null);
				alert = builder.create();
				alert.setOnDismissListener(new ContactDismissListener(this));
				break;
			}
			case 11 : 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_upgrade_to_pro)
					.setMessage(R.string.message_upgrade)
					.setPositiveButton(R.string.btn_upgrade, new UpgradeOkListener(this))
					.setNegativeButton(R.string.btn_skip, new UpgradeSkipListener(this));
				alert = builder.create();
				break;
			}
			case 12 : 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_run_pro)
					.setMessage(R.string.message_run_pro)
					.setPositiveButton(R.string.btn_run, new RunProOkListener(this))
					.setNegativeButton(R.string.btn_skip, new RunProSkipListener(this));
				alert = builder.create();
				break;
			}
			default:
				alert = super.onCreateDialog(id);
				break;
		}
		return alert;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		buildMenu(menu);
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The app's parts let go of this screen only when it is destroyed.
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_DESTROY, this);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		switch (item.getItemId())
		{
			case R.id.menu_main_group_move:
				MainController.getGroupManager().moveGroupDown();
				result = true;
				break;
			case R.id.menu_main_group_add:
				// When buildSections reports sections, the user first picks a source in dialog 9;
				// otherwise an empty group starts at once.
				if(MainController.getContactList().buildSections())
				{
					showDialog(9);
				}else{
					showGroupEditDialog(-1, null);
				}
				result = true;
				break;
			case R.id.menu_main_group_edit:
				// Only switches mode; the menu follows on its next rebuild.
				MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
				result = true;
				break;
			case R.id.menu_main_group_delete:
				showDialog(3);
				result = true;
				break;
			case R.id.menu_main_wallpaper:
				showDialog(4);
				result = true;
				break;
			case R.id.menu_main_options:
				// A failure to open settings is swallowed, and the item still counts as handled.
				try
				{
					startActivity(new Intent(this, PrefsActivity.class));
				}catch(Exception e){}
				result = true;
				break;
			case R.id.menu_details_edit:
				MainController.getDetailsPanel().editContact(this);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	protected void onPause()
	{
		// Pause and stop are dispatched before super, while start, resume and destroy dispatch
		// after it.
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_PAUSE, this);
		AppHelper.logDebug("MA", "onPause()");
		super.onPause();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		// Runs on every show of the caption dialogs, so the field always holds the current group's
		// caption with the cursor at its end. A caption of length 6 gives selection 6.
		switch(id)
		{
			case 1:
			case 2:
				EditText etGroupName = (EditText)dialog.findViewById(R.id.edit_group_name);
				int group_id = MainController.getGroupManager().getCurrentGroupIndex();
				String caption = MainController.getGroupManager().getGroup(group_id).getCaption();
				etGroupName.setText(caption);
				etGroupName.setSelection(caption.length());
				break;
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
    public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Rebuilt before each display so enabled states follow the current groups.
		buildMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		// Told on every resume, so the parts refresh what the settings screen changed.
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_RESUME, this);
		// Each branch sets one flag and clears its opposite, so a change made in settings applies
		// on return. requestLayout then lays the root out for the new window size.
		if(AppSettings.isEnabled(PrefKey.FULL_SCREEN))
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		vMain.requestLayout();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Reapplied on every start from the stored setting, whose getValue() goes straight to
		// setRequestedOrientation.
		setRequestedOrientation(AppSettings.getScreenOrientation().getValue());
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_START, this);
	}

	@Override
	protected void onStop()
	{
		AppHelper.dispatchLifecycle(LifecycleEvent.ON_STOP, this);
		AppHelper.logDebug("MA", "onStop()");
		super.onStop();
	}

}
