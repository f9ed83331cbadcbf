/*
 * Holds static state for the app's screens: the current screen and the one under details, the
 * activity task, tooltips, wallpaper files and their cached bitmaps, and the favorites, phonepad,
 * contacts and details parts. init builds all of it once, and it must run before any method that
 * uses instance, handler or the parts. Changes are broadcast through notifyUpdate, which moves
 * calls onto the handler's thread and queues nested calls, so observers see events one at a time
 * and in order. Lifecycle hooks use restoreOnStart and stopCause to decide whether a resume
 * returns to a screen or keeps the current one.
 */
package net.bravidor.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import net.bravidor.PreferencesApplicationActivity;
import net.bravidor.XPhoneApp;
import net.bravidor.engine.ActionHelper;
import net.bravidor.engine.BackupRestoreManager;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.DataPreferences;
import net.bravidor.engine.Group;
import net.bravidor.engine.H;
import net.bravidor.engine.Organization;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.Screen;
import net.bravidor.engine.TimeHelper;
import net.bravidor.engine.data.DataDBCalls;
import net.bravidor.engine.data.DataDBContacts;
import net.bravidor.engine.data.DataDBGroups;

import bravidor.xphonefree.R;

public class DataManager extends Observable implements Observer {

	// Data loading
	private static DataManager instance;
	public  static boolean dataReady = false;
	/**
	 * Created in init on the thread that calls it; notifyUpdate and recycleWallpaper post work to
	 * it when H.isMainThread() is false.
	 */
	private static Handler handler;
	/**
	 * Decoded wallpapers are cached per orientation; null means getWallpaper will decode the file
	 * again.
	 */
	private static Bitmap portraitWallpaper;
	private static Bitmap landscapeWallpaper;
	/**
	 * True after a user image is saved by loadWallpaperFile, and false after a bundled one is
	 * written.
	 */
	static  boolean wallpaperChanged = false;
	/**
	 * Theme version saved with the settings; isThemeChanged compares it with the current resource
	 * value.
	 */
	static  int  savedThemeVersion;

	// Initialization
	static  int            savedDataVersion;
	/**
	 * savedDataVersion comes from preferences and drives the migrations in readSettings. initState
	 * becomes INITIALIZED through readSettings or finishInit, and INITIALIZED_FIRST_TIME when
	 * afterRestore finds no settings.
	 */
	static  DataManager$InitState initState = DataManager$InitState.NONE;
	/**
	 * Value of the event being dispatched; observers read it through getLastUpdateValue.
	 */
	static  Object         lastUpdateValue;

	// Data preferences
	private static Bundle      pendingBundle = null;
	/**
	 * Any value other than MAIN sends back presses to the contacts part.
	 */
	private static DataManager$AState activityState = DataManager$AState.MAIN;
	/**
	 * state is the shown screen, previousState the one before the last change, and
	 * stateBeforeDetails the non-details screen to return to when details closes.
	 */
	static  DataManager$State  state         = DataManager$State.FAVORITES;
	static  DataManager$State  previousState = DataManager$State.FAVORITES;
	static  DataManager$State  stateBeforeDetails = DataManager$State.FAVORITES;
	private static DataManager$DetailsMode detailsMode = DataManager$DetailsMode.NORMAL;
	/**
	 * getCurrentTooltip never returns a tooltip that is already in this set.
	 */
	static  HashSet<DataManager$ToolTip> shownTooltips = new HashSet<DataManager$ToolTip>();

	// Activity preferences
	public  static int stateChangeCount = 0;
	/**
	 * stateChangeCount above grows on each screen or details-mode change. A false restoreOnStart
	 * makes the next resume skip handleResume. activityStopped is true from ON_STOP until the end
	 * of ON_RESUME.
	 */
	static  boolean    restoreOnStart = true;
	static  boolean    activityStopped = true;
	static  DataManager$StopCause stopCause = DataManager$StopCause.UNKNOWN;

	//Parts
	static DataFavorites            favorites;
	static DataPhonepad             phonepad;
	static DataContacts             contacts;
	private static BlackListData    blackList;
	static DataManager$Details      details;

	/**
	 * Contact URI that could not be resolved yet; Details.openPendingContact opens it once the
	 * contacts database loads.
	 */
	static Uri    pendingContactUri = null;

	private DataManager() {
	}

	static void setHidden(boolean isHidden) {
	}

	/**
	 * Resets favorite groups on the calling thread, then writes both bundled wallpapers on a new
	 * thread; notifyUpdate and recycleWallpaper route the resulting work through handler.
	 */
	static void startBackgroundLoad() {
		//Reset groups
		favorites.resetGroups();

		new Thread() {
			public void run() {
				super.run();
				loadDefaultWallpaper(true);
				loadDefaultWallpaper(false);
			}
		}.start();
	}

	static void handleResume() {
		if (restoreOnStart) {
			DataManager$State nextActivityState = null;
			DataManager$State nextState = null;
			// The screen is picked from the class name of the intent's component: ContactsActivity
			// gives CONTACTS, FavoritesActivity gives FAVORITES, XPhoneActivity gives PHONEPAD and
			// LastAppActivity follows S.getDefaultScreen(); the details and chooser activities
			// leave everything as it is.
			final Intent intent = H.getActivity().getIntent();
			if (intent != null || activityStopped) {
				if (intent != null) {
					final String currentActivity = intent.getComponent().getClassName();
					if (currentActivity != null) {
						if (currentActivity.endsWith(".ContactsActivity")) {
							nextState = DataManager$State.CONTACTS;
						} else if (currentActivity.endsWith(".FavoritesActivity")) {
							nextState = DataManager$State.FAVORITES;
						} else if (currentActivity.endsWith(".XPhoneActivity")) {
							nextState = DataManager$State.PHONEPAD;
						} else if (currentActivity.endsWith(".LastAppActivity")) {
							switch (S.getDefaultScreen()) {
								case FAVORITES:
									nextState = DataManager$State.FAVORITES;
									break;
								case PHONE:
									nextState = DataManager$State.PHONEPAD;
									break;
								case CONTACTS:
									nextState = DataManager$State.CONTACTS;
									break;
							}
						} else if (currentActivity.endsWith(".DetailsContactActivity") ||
								currentActivity.endsWith(".ChooseContactActivity")) {
							//Nothing to do
							return;
						} else {
							nextState = null;
						}
						activityState = DataManager$AState.MAIN;
					}

					if (nextState != null) {
						// From the details screen the switch is deferred: the defaults event goes
						// to the screen under details first, then setState leaves details.
						// Example: in DETAILS over FAVORITES, a ContactsActivity intent sends
						// FAVORITES_DEFAULTS and then switches to CONTACTS.
						if (state == DataManager$State.DETAILS) {
							nextActivityState = nextState;
							nextState = null;
						} else if (!setState(nextState)) {
							nextState = null;
						}
					}
				}
				if (nextState == null) {
					//If no action, send an event for correct window restoration
					switch (state == DataManager$State.DETAILS ? previousState : state) {
						case FAVORITES:
							notifyUpdate(DataManager$UpdateType.FAVORITES_DEFAULTS, null);
							break;
						case CONTACTS:
							notifyUpdate(DataManager$UpdateType.CONTACTS_DEFAULTS, null);
							break;
						case PHONEPAD:
							notifyUpdate(DataManager$UpdateType.PHONEPAD_DEFAULTS, null);
							break;
					}

					if (nextActivityState != null) {
						setState(nextActivityState);
					}
				}
			}
		}
	}

	/**
	 * Decides from stopCause and the current screen whether the next resume restores a screen,
	 * then clears stopCause for the next stop. Example: a stop with UNKNOWN cause while
	 * restoreOnStart is true turns restoring off. If restoreOnStart was already false, the later
	 * checks apply, so a phonepad showing call history turns it back on.
	 */
	static void handleStop() {
		if (stopCause == DataManager$StopCause.BACK_PRESSED) {
			//Back button - restore to started Activity
			setRestoreOnStart(true);
		} else if ((stopCause == DataManager$StopCause.SEND_SMS_EMAIL_ETC ||
				stopCause == DataManager$StopCause.MAKE_CALL) && S.isFlagSet(S$Flag.HIDE_APPLICATION)) {
			//Restore on start Activity if application was hidden
			setRestoreOnStart(true);

			// After sending with HIDE_APPLICATION set, the task is moved back when KEEP_IN_MEMORY
			// is set, and otherwise the activity is finished.
			if (stopCause == DataManager$StopCause.SEND_SMS_EMAIL_ETC) {
				if (S.isFlagSet(S$Flag.KEEP_IN_MEMORY)) {
					H.getActivity().moveTaskToBack(true);
				} else {
					H.getActivity().finish();
				}
			}
		} else if (stopCause == DataManager$StopCause.UNKNOWN && restoreOnStart) {
			//If no restore cause, turn off restoration
			setRestoreOnStart(false);
		} else if (stopCause == DataManager$StopCause.SAVE_PHONE && state == DataManager$State.PHONEPAD) {
			//Move from call history to save to contact
			setRestoreOnStart(false);
		} else if ((state == DataManager$State.PHONEPAD
				|| (state == DataManager$State.DETAILS && previousState == DataManager$State.PHONEPAD))
				&& getPhonepad().getViewType() == DataPhonepad$ViewType.CALL_HISTORY) {
			//Keep the call history tab
			setRestoreOnStart(true);
		} else {
			//Disable Activity restore
			setRestoreOnStart(false);
		}
		stopCause = DataManager$StopCause.UNKNOWN;
	}

	public static void init() {
		// The instance check makes repeat calls do nothing. Order matters: DataManager$Details
		// registers through instance, so instance is created first, and the preferences listener
		// is registered before restoreSettings is called.
		if (instance == null) {
			// Prepare loaders
			H.log("DataManager", "START");

			// Complete all DB
			DataDBCalls.getInstance().load();
			DataDBContacts.getInstance()
					.initialize(R.string.contacts_display_phone,
							R.string.contacts_display_phone_desc,
							R.string.contacts_display_sim,
							R.string.contacts_display_sim_desc);
			DataDBGroups.getInstance().initialize(
					R.string.group_friends,
					R.string.group_family,
					R.string.group_coworkers,
					R.string.group_contacts,
					R.string.group_favorites,
					R.string.group_ice,
					R.string.other_contacts);

			// Create data objects
			handler = new Handler();
			instance = new DataManager();
			favorites = new DataFavorites();
			contacts = new DataContacts();
			phonepad = new DataPhonepad();
			blackList = new BlackListData(H.getContext());
			details = new DataManager$Details();

			DataHelper.registerActionHelper();
			// Add application listener
			H.addActivityListener(new DataManager$DataActivityListener());

			//Complete observer
			DataManager$DBObserver dbObserver = new DataManager$DBObserver();
			DataDBGroups.getInstance().addObserver(dbObserver);
			DataDBContacts.getInstance().addObserver(dbObserver);
			DataDBCalls.getInstance().addObserver(dbObserver);

			BackupRestoreManager.addClient(new DataManager$BackupDataClient());
			DataPreferences.registerListener(new DataManager$DataPreferencesObserver());

			// Finish syncing
			DataPreferences.restoreSettings();
			S.registerObserver(DataManager.instance);
		}
	}

	// Public methods
	public static void registerObserver(Observer observer) {
		// Requires init to have run, since instance is set there.
		instance.addObserver(observer);
	}

	public static void unregisterObserver(Observer observer) {
		instance.deleteObserver(observer);
	}

	public static void setRestoreOnStart(boolean isRestore) {
		restoreOnStart = isRestore;
	}


	/**
	 * Writes the bundled wallpaper for one orientation; only the portrait one can be wide, and
	 * only when the wallpaper_wide resource exists. A null resource bitmap leaves the file and the
	 * flags untouched.
	 */
	public static void loadDefaultWallpaper(boolean isPortrait) {
		final Bitmap bitmap = ResourcesManager.getBitmap(isPortrait ? R.drawable.wallpaper : R.drawable.wallpaper_l);
		if (bitmap != null) {
			final boolean isWide = isPortrait && ResourcesManager.hasResource(R.bool.wallpaper_wide);
			saveWallpaper(bitmap, isPortrait, isWide);
			wallpaperChanged = false;
			//Mark DataPreferences
			DataPreferences.markDirty();
		}
	}

	/**
	 * Writes bitmap as a PNG to the orientation's file, cut to cover the screen, then drops the
	 * cached bitmap of that orientation and notifies. A null bitmap only deletes the file and
	 * drops the cache.
	 */
	private static void saveWallpaper(Bitmap bitmap, boolean isPortrait, boolean isWide) {
		String name = isPortrait ? "wallpaper_p.dat" : "wallpaper_l.dat";
		if (bitmap != null) {
			// Delete previous
			File file = H.getContext().getFileStreamPath(name);
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream outStream = null;
			try {
				outStream = H.getContext().openFileOutput(name, 0);

				//Decode and cut
				final int width, height;
				//Desired width
				width = (isWide ? 2 : 1) * (isPortrait ? Screen.getMinSide() : Screen.getMaxSide());
				//Desired height
				height = isPortrait ? Screen.getMaxSide() : Screen.getMinSide();

				//Use original
				if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
					//Store image as PNG to save quality
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					// Passing !isPortrait as isLandscape drops the cache for the orientation that
					// was just written.
					recycleWallpaper(!isPortrait);
				} else {
					//Crop bitmap to screen size
					final float scale;
					// Scaling makes the image cover the target: a relatively narrower image is
					// scaled by width and cut in height, and a wider one is scaled by height and
					// cut in width. Example: a 1600x1200 image for a 720x1280 portrait target has
					// a ratio of 1.33, above 0.5625, so scale = 1280/1200, about 1.067.
					if ((float) bitmap.getWidth() / bitmap.getHeight() <= (float) width / height) {
						scale = (float) width / bitmap.getWidth();
					} else {
						scale = (float) height / bitmap.getHeight();
					}

					Matrix matrix = new Matrix();
					matrix.setScale(scale, scale);

					//Cut
					final int cutWidth = Math.round(width / scale);
					final int cutHeight = Math.round(height / scale);

					//Create an cutted image
					Bitmap newBitmap = BitmapManager.cropBitmap(bitmap,
							Math.max(0, bitmap.getWidth() - cutWidth) >> 1,
							Math.max(0, bitmap.getHeight() - cutHeight) >> 1,
							Math.min(bitmap.getWidth(), cutWidth),
							Math.min(bitmap.getHeight(), cutHeight),
							matrix,
							true);

					if (newBitmap != null) {
						//Store image as PNG to save quality
						newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						if (newBitmap != bitmap) {
							//Free the cropped copy
							BitmapManager.recycle(newBitmap);
						}
					}
					recycleWallpaper(!isPortrait);
				}
			} catch (IOException e) {
				H.logError(DataManager.class, "setWallpaper", e);
				// Calling again with null deletes the file and drops the cached bitmap.
				saveWallpaper(null, isPortrait, isWide);
			} finally {
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						H.logError(DataManager.class, "setWallpaper > close file", e);
					}
				}
			}
			// Observers are told even when the image matched the screen size and was stored as is.
			notifyUpdate(DataManager$UpdateType.FAVORITES_WALLPAPER, null);
		} else {
			// Delete previous
			File file = H.getContext().getFileStreamPath(name);
			if (file.exists()) {
				file.delete();
			}
			recycleWallpaper(!isPortrait);
		}
	}

	/**
	 * Fills result with title and body pairs from string resources. The list is cleared first, so
	 * a null tooltip leaves it empty. DETAILS_ACTION has three pairs and the others two.
	 */
	public static void fillTooltip(DataManager$ToolTip tooltip,
								   ArrayList<Pair<String, String>> result) {
		result.clear();
		if (tooltip == null) return;
		switch (tooltip) {
			case GROUP_ADD_AND_EDIT:
				result.add(Pair.create(H.getString(R.string.tooltip_group_add_edit_0_title),
						H.getString(R.string.tooltip_group_add_edit_0_body)));

				result.add(Pair.create(H.getString(R.string.tooltip_group_add_edit_1_title),
						H.getString(R.string.tooltip_group_add_edit_1_body)));
				break;
			case GROUP_ACTION_AND_DETAILS:
				result.add(Pair.create(H.getString(R.string.tooltip_group_normal_0_title),
						H.getString(R.string.tooltip_group_normal_0_body)));

				result.add(Pair.create(H.getString(R.string.tooltip_group_normal_1_title),
						H.getString(R.string.tooltip_group_normal_1_body)));
				break;
			case GROUP_CUSTOMIZE:
				result.add(Pair.create(H.getString(R.string.tooltip_group_edit_0_title),
						H.getString(R.string.tooltip_group_edit_0_body)));

				result.add(Pair.create(H.getString(R.string.tooltip_group_edit_1_title),
						H.getString(R.string.tooltip_group_edit_1_body)));
				break;
			case DETAILS_ACTION:
				result.add(Pair.create(H.getString(R.string.tooltip_contact_details_0_title),
						H.getString(R.string.tooltip_contact_details_0_body)));

				result.add(Pair.create(H.getString(R.string.tooltip_contact_details_1_title),
						H.getString(R.string.tooltip_contact_details_1_body)));

				result.add(Pair.create(H.getString(R.string.tooltip_contact_details_2_title),
						H.getString(R.string.tooltip_contact_details_2_body)));
				break;
			case THEMES_SUPPORT:
				result.add(Pair.create(H.getString(R.string.tooltip_menu_title),
						H.getString(R.string.tooltip_menu_body)));

				result.add(Pair.create(H.getString(R.string.tooltip_themes_title),
						H.getString(R.string.tooltip_themes_body)));
				break;
		}
	}

	public static void showTooltip(DataManager$ToolTip tooltip, boolean doNotify) {
		if (tooltip != null) {
			// HashSet.add returns false for a tooltip already shown, so the notification happens
			// only the first time.
			if (shownTooltips.add(tooltip)) {
				if (doNotify) {
					notifyUpdate(DataManager$UpdateType.TOOLTIP, null);
				}
			}
		}
	}

	public static boolean isMainScreen() {
		// True only while the activity is stopped and in the MAIN task.
		return activityStopped && activityState == DataManager$AState.MAIN;
	}

	public static void openPreferences(Context context) {
		//Open application preferences
		final Intent intent = new Intent(context,
				PreferencesApplicationActivity.class);
		// Restoring is turned off only when the activity started, so coming back from preferences
		// keeps the current screen.
		if (H.startActivity(context, intent)) {
			setRestoreOnStart(false);
		}
	}

	public static void finishInit(final Set<Integer> hiddenGroups) {
		initState = DataManager$InitState.INITIALIZED;
		// The hidden group ids are passed on to favorites unchanged.
		favorites.loadGroups(hiddenGroups);
		DataPreferences.markDirty();
	}

	static void recycleWallpaper(boolean isLandscape) {
		if (!H.isMainThread()) {
			// The cached bitmaps are drawn on the main thread, so they are dropped there too.
			final boolean land = isLandscape;
			handler.post(new Runnable() {
				@Override
				public void run() {
					recycleWallpaper(land);
				}
			});
			return;
		}
		// The field is set to null before the bitmap is recycled.
		if (isLandscape) {
			Bitmap bitmap = landscapeWallpaper;
			landscapeWallpaper = null;
			if (bitmap != null) {
				BitmapManager.recycle(bitmap);
			}
		} else {
			Bitmap bitmap = portraitWallpaper;
			portraitWallpaper = null;
			if (bitmap != null) {
				BitmapManager.recycle(bitmap);
			}
		}
	}

	/**
	 * Decodes a user image at a reduced size and saves it the same way as a bundled one, then
	 * marks it as changed. The first decode asks only for bounds; a width or height of 0 or less
	 * means no image was read and nothing happens.
	 */
	public static void loadWallpaperFile(String path,
										 boolean isPortrait,
										 boolean isWide) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapManager.decodeFileWithOptions(path, opts);
		if (opts.outWidth > 0 && opts.outHeight > 0) {
			//Images size
			final int iWidth = opts.outWidth;
			final int iHeight = opts.outHeight;

			//Desired width
			final int dWidth = isPortrait ? Screen.getMinSide() : Screen.getMaxSide();

			//Desired height
			final int dHeight = isPortrait ? Screen.getMaxSide() : Screen.getMinSide();

			//Decode bitmap
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			// The sample size is the smaller of the two integer size ratios, and at least 1.
			// Example: a 4000x3000 image for a 720x1280 target gives min(5, 2) = 2.
			options.inSampleSize = Math.max(1, Math.min(iWidth / dWidth, iHeight / dHeight));
			final Bitmap bitmap = BitmapManager.decodeFileWithOptions(path, options);
			if (bitmap != null) {
				saveWallpaper(bitmap, isPortrait, isWide);
				// saveWallpaper keeps no reference to the decoded bitmap, so it is recycled here.
				BitmapManager.recycle(bitmap);
				wallpaperChanged = true;
				//Mark DataPreferences
				DataPreferences.markDirty();
			}
		}
	}

	public static void saveContact(Context context,
								   String phone,
								   boolean isNew) {
		// SAVE_PHONE makes handleStop turn restoring off while the phonepad is shown.
		if (DataDBContacts.savePhone(context, phone, isNew)) {
			setStopCause(DataManager$StopCause.SAVE_PHONE);
		}
	}

	/**
	 * String.replace substitutes every '#' in the configured appointment title with title. The
	 * event starts and ends at the current time, and a Toast duration of 0 is Toast.LENGTH_SHORT.
	 */
	public static void createAppointment(Context context, String title, String message) {
		//Make title
		title = S.getAppointmentTitle().replace("#", title);

		//Make message
		if (message == null) {
			message = "";
		}

		final Intent eventIntent = new Intent(Intent.ACTION_EDIT);
		eventIntent.setType("vnd.android.cursor.item/event");

		// Pass in all the calendar information

		eventIntent.putExtra("title", title);
		eventIntent.putExtra("description", message);
		eventIntent.putExtra("beginTime", TimeHelper.now());
		eventIntent.putExtra("endTime", TimeHelper.now());

		if (H.startActivity(context, eventIntent)) {
			//All is OK
			setRestoreOnStart(false);
		} else {
			//Set error message
			Toast.makeText(context, context.getString(R.string.tip_create_appointment_fail), 0).show();
		}
	}

	public static void openContact(Context context,
								   Contact contact,
								   DataFavorites$GroupFaces$Face face,
								   boolean isDirect) {
		// A face overrides contact. Direct mode opens the contact through ActionHelper; otherwise
		// the details screen shows the information page.
		if (face != null) {
			contact = face.getContact();
		}
		if (isDirect) {
			if (ActionHelper.viewContact(context, contact)) {
				setRestoreOnStart(false);
			}
		} else {
			details.setSource(contact, face, null);
			details.setPage(DataManager$Details$Page.INFORMATION, false);
			// setState returns false when details is already shown, and then no STATE event would
			// trigger DETAILS_INFO, so it is sent here.
			if (!setState(DataManager$State.DETAILS)) {
				notifyUpdate(DataManager$UpdateType.DETAILS_INFO, true);
			}
		}
	}

	public static void openContactUri(Uri uri) {
		Contact contact = DataDBContacts.getContactByUri(uri);
		// An unresolved URI is kept in pendingContactUri; details still open with no contact until
		// the contacts database load reopens it.
		if (contact == null) {
			pendingContactUri = uri;
		}
		openContact(null, contact, null, false);
	}

	public static void shareContact(Context context,
									Contact contact,
									boolean withVCARD) {
		if (contact != null) {
			if (withVCARD) {
				// The vCard is addressed by the contact's lookup key.
				final Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, contact.getLookupKey());
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("text/x-vcard");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				if (H.startActivity(H.getContext(), intent)) {
					setRestoreOnStart(false);
				}
			} else {
				// Plain text: the name, then each field except ringtone and groups, as value and
				// label on its own line.
				final StringBuilder message = new StringBuilder();
				message.append(contact.getDisplayName(S.getNameFormat()));

				ArrayList<Pair<DataFavorites$Action, Integer>> favorites = new ArrayList<Pair<DataFavorites$Action, Integer>>();
				DataHelper.buildFavorites(contact, favorites);
				for (Pair<DataFavorites$Action, Integer> favorite : favorites) {
					//Skip some
					if (favorite.first != DataFavorites$Action.RINGTONE && favorite.first != DataFavorites$Action.GROUPS) {
						message.append("\n")
								.append(DataHelper.getFieldText(contact, favorite.first, favorite.second, false))
								.append(" ")
								.append((String) DataHelper.getFavoriteLabel(contact, favorite.first, favorite.second).first);
					}
				}
				shareText(message.toString());
			}
		}
	}

	public static void shareText(String text) {
		// Null or empty text sends nothing.
		if (!TextUtils.isEmpty(text)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			if (H.startActivity(H.getContext(), intent)) {
				setRestoreOnStart(false);
			}
		}
	}

	public static void refreshContacts(Context context) {
		// Restoring is turned off before the refresh starts.
		setRestoreOnStart(false);
		DataDBContacts.refreshContacts(context);
	}

	public static void showGroup(Context context,
								 Group group) {
		// Groups and organizations are shown by passing their title to selectByName on the
		// contacts part.
		getContacts().selectByName(group.getTitle());
	}

	public static void showOrganization(Context context,
										Organization organization) {
		getContacts().selectByName(organization.getTitle());
	}

	public static void showCallDetails(Context context,
									   Call call,
									   boolean isDetached) {
		// Null calls are ignored; otherwise details open on the history page.
		if (call != null) {
			details.setSource(null, null, call);
			details.setPage(DataManager$Details$Page.HISTORY, false);
			setState(DataManager$State.DETAILS);
		}
	}

	public static void setPendingBundle(Bundle bundle) {
		// Enters SAVE_TO_CONTACTS with the bundle; the chooser methods below clear any pending
		// bundle.
		pendingBundle = bundle;
		setActivityState(DataManager$AState.SAVE_TO_CONTACTS);
	}

	public static void chooseContact() {
		pendingBundle = null;
		setActivityState(DataManager$AState.CHOOSE_CONTACT);
	}

	public static void chooseContacts() {
		pendingBundle = null;
		setActivityState(DataManager$AState.CHOOSE_CONTACTS);
	}

	public static void choosePhone() {
		pendingBundle = null;
		setActivityState(DataManager$AState.CHOOSE_PHONE);
	}

	public static DataManager$AState getActivityState() {
		return activityState;
	}

	public static void setActivityState(DataManager$AState activityState) {
		// Notifies on any change, and also on every call with a state other than MAIN even if it
		// is unchanged; setting MAIN while already MAIN is silent.
		if (DataManager.activityState != activityState ||
				activityState != DataManager$AState.MAIN) {
			DataManager.activityState = activityState;
			notifyUpdate(DataManager$UpdateType.STATE_ACTIVITY, null);
		}
	}

	public static DataManager$State getState() {
		return state;
	}

	public static DataManager$State getPreviousState() {
		// Returns stateBeforeDetails, the screen under details, not previousState.
		return stateBeforeDetails;
	}

	public static DataManager$DetailsMode getDetailsMode() {
		return detailsMode;
	}

	public static void updateTooltips() {
		if (getCurrentTooltip() != null) notifyUpdate(DataManager$UpdateType.TOOLTIP, null);
	}

	public static void setDetailsMode(DataManager$DetailsMode mode, boolean isSmooth) {
		if (detailsMode != mode) {
			detailsMode = mode;
			notifyUpdate(DataManager$UpdateType.DETAILS_MODE_CHANGED, isSmooth);
			stateChangeCount++;
		}
	}

	public static boolean setState(DataManager$State mode) {
		boolean result = false;
		// Returns true only when the screen changed. Moving to a non-details screen clears the
		// details target and ends CONTACT_DETAILS; entering details from another screen records
		// stateBeforeDetails.
		if (mode != state) {
			stateChangeCount++;
			if (mode != DataManager$State.DETAILS) {
				//Reset detailed info automatically
				details.reset();

				if (activityState == DataManager$AState.CONTACT_DETAILS) {
					activityState = DataManager$AState.MAIN;
				}
			}
			if (state != DataManager$State.DETAILS && mode == DataManager$State.DETAILS) {
				stateBeforeDetails = state;
			}

			previousState = state;
			state = mode;
			// The defaults event is skipped only when details closes back onto the screen under
			// it. Example: FAVORITES to DETAILS sends none, since DETAILS has no case; DETAILS
			// back to FAVORITES sends none either; DETAILS to CONTACTS sends CONTACTS_DEFAULTS.
			if (previousState != DataManager$State.DETAILS ||
					stateBeforeDetails != state) {
				//Refresh header
				switch (state) {
					case FAVORITES:
						notifyUpdate(DataManager$UpdateType.FAVORITES_DEFAULTS, false);
						break;
					case PHONEPAD:
						notifyUpdate(DataManager$UpdateType.PHONEPAD_DEFAULTS, false);
						break;
					case CONTACTS:
						notifyUpdate(DataManager$UpdateType.CONTACTS_DEFAULTS, false);
						break;
				}
			}
			// STATE always follows the defaults event, so observers such as Details react after
			// the header update.
			notifyUpdate(DataManager$UpdateType.STATE, null);

			updateTooltips();

			//Mark DataPreferences
			DataPreferences.markDirty();
			result = true;
		}
		return result;
	}

	public static void setStopCause(DataManager$StopCause stopCause) {
		DataManager.stopCause = stopCause;
	}

	public static DataManager$Details getDetails() {
		return details;
	}

	public static void restoreDetailsState() {
		// Leaves details for the screen it was opened from; on any other screen nothing happens.
		if (state == DataManager$State.DETAILS) {
			setState(stateBeforeDetails);
		}
	}

	public static Bundle getPendingBundle() {
		return pendingBundle;
	}

	public static DataPhonepad getPhonepad() {
		return phonepad;
	}

	public static BlackListData getBlackList() {
		return blackList;
	}

	public static DataContacts getContacts() {
		return contacts;
	}

	public static DataFavorites getFavorites() {
		return favorites;
	}

	public static DataManager$InitState getInitState() {
		return initState;
	}

	/**
	 * Returns null until data is loaded, and for any tooltip already shown. On favorites, an empty
	 * current group gives GROUP_ADD_AND_EDIT in normal mode and nothing in edit mode.
	 */
	public static DataManager$ToolTip getCurrentTooltip() {
		DataManager$ToolTip result = null;
		if (isDataLoaded()) {
			switch (state) {
				case FAVORITES:
					switch (getFavorites().getMode()) {
						case NORMAL:
							if (favorites.getGroup(favorites.getCurrentGroup()).getFaceCount() == 0) {
								result = DataManager$ToolTip.GROUP_ADD_AND_EDIT;
							} else {
								result = DataManager$ToolTip.GROUP_ACTION_AND_DETAILS;
							}
							break;
						case GROUP_EDIT:
							if (favorites.getGroup(favorites.getCurrentGroup()).getFaceCount() != 0) {
								result = DataManager$ToolTip.GROUP_CUSTOMIZE;
							}
							break;
					}
					break;
				case DETAILS:
					result = DataManager$ToolTip.DETAILS_ACTION;
					break;
				case PHONEPAD:
				case CONTACTS:
					result = DataManager$ToolTip.THEMES_SUPPORT;
					break;
			}
			if (shownTooltips.contains(result)) result = null;
		}
		return result;
	}

	public static int getSavedDataVersion() {
		return savedDataVersion;
	}

	public static InputMethodManager getInputMethodManager() {
		// Looked up once, then cached.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) H.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return inputMethodManager;
	}

	public static Bitmap getWallpaper() {
		Bitmap bitmap;
		final boolean isPortrait = !Screen.isLandscape();
		bitmap = isPortrait ? portraitWallpaper : landscapeWallpaper;
		// On a cache miss both caches are dropped and only the current orientation's file is
		// decoded; if that gives nothing, the bundled wallpaper resource is returned and is not
		// cached.
		if (bitmap == null) {
			recycleWallpaper(true);
			recycleWallpaper(false);
			loadWallpaperBitmaps();
			bitmap = isPortrait ? portraitWallpaper : landscapeWallpaper;
			if (bitmap == null) {
				bitmap = ResourcesManager.getBitmap(isPortrait ? R.drawable.wallpaper : R.drawable.wallpaper_l);
			}
		}
		return bitmap;
	}

	public static void loadWallpaperBitmaps() {
		final boolean isLand = Screen.isLandscape();
		Bitmap bitmap;

		File file = H.getContext().getFileStreamPath(isLand ? "wallpaper_l.dat" : "wallpaper_p.dat");
		bitmap = file == null ? null : BitmapManager.decodeFile(file.getPath());

		if (isLand) {
			landscapeWallpaper = bitmap;
		} else {
			portraitWallpaper = bitmap;
		}
	}

	public static boolean isDataLoaded() {
		// The contacts database is not part of this check.
		return favorites.isSynced() && DataDBGroups.getInstance().isLoaded()
				&& DataDBCalls.getInstance().isLoaded();
	}


	public static boolean isThemeChanged() {
		return savedThemeVersion != ResourcesManager.getDimension(R.integer.theme_version);
	}

	public static boolean onBackPressed() {
		//Try to handle application event
		if (activityState == DataManager$AState.MAIN) {
			switch (state) {
				case FAVORITES:
					if (favorites.exitSpecialMode()) return true;
					break;
				case PHONEPAD:
					if (phonepad.onBackPressed()) return true;
					break;
				case DETAILS:
					if (detailsMode != DataManager$DetailsMode.NORMAL) {
						setDetailsMode(DataManager$DetailsMode.NORMAL, true);
						return true;
					} else if (phonepad.isSelectionMode()) {
						phonepad.setSelectionMode(false, true);
						return true;
					} else if (DataManager.setState(DataManager.getPreviousState())) {
						return true;
					}
					break;
				case CONTACTS:
					if (contacts.onBackPressed()) return true;
					break;
			}
			// Nothing handled it, so the stop that follows counts as BACK_PRESSED and handleStop
			// keeps restoring on.
			setStopCause(DataManager$StopCause.BACK_PRESSED);
		} else if (activityState == DataManager$AState.SAVE_TO_CONTACTS ||
				activityState == DataManager$AState.CHOOSE_CONTACT ||
				activityState == DataManager$AState.CHOOSE_PHONE ||
				activityState == DataManager$AState.CHOOSE_CONTACTS) {
			// In the save and choose tasks the contacts part handles back.
			if (contacts.onBackPressed()) return true;
		} else if (activityState == DataManager$AState.CONTACT_DETAILS) {
			//Wait until Details Activity will be closed
		}
		return false;
	}

    public static Object getLastUpdateValue() {
        return lastUpdateValue;
    }

    public static void notifyUpdate(final DataManager$UpdateType updateType, final Object value) {
        // On the main thread each event is appended to pendingUpdates, and only the call that
        // finds a single entry dispatches, looping until the queue is empty. A notifyUpdate made
        // by an observer during dispatch is queued and delivered after the current event instead
        // of nested. Example: while STATE is dispatched, Details queues DETAILS_INFO, which runs
        // once STATE has reached every observer.
        if (!H.isMainThread()) {
            //All notifications always performed in main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyUpdate(updateType, value);
                }
            });
        } else {
            pendingUpdates.add(Pair.create(updateType, value));
            if (pendingUpdates.size() == 1) {
                Pair<DataManager$UpdateType, Object> event;
                do {
                    event = pendingUpdates.peek();
                    // Set before dispatch so observers can read the value through
                    // getLastUpdateValue.
                    lastUpdateValue = event.second;
                    // java.util.Observable only notifies after setChanged, and it clears that flag
                    // again.
                    instance.setChanged();
                    instance.notifyObservers(event.first);
                    // The event leaves the queue only after dispatch, so nested calls see a size
                    // above 1 and do not dispatch.
                    pendingUpdates.poll();
                } while (!pendingUpdates.isEmpty());
            }
        }
    }

	@Override
	public void update(Observable observable, Object data) {
		// Process global events
		if (observable instanceof S) {
			final S$UpdateType updateType = (S$UpdateType) data;
			switch (updateType) {
				case ITEM_SIZE:
					notifyUpdate(DataManager$UpdateType.SKIN_UPDATED, true);
					break;
				case OTHER:
				case FLAGS:
					XPhoneApp.setSettingsChanged(true);
					break;
				case SKIN:
					//Load default wallpapers
					loadDefaultWallpaper(true);
					loadDefaultWallpaper(false);

					//Update theme version
					savedThemeVersion = ResourcesManager.getDimension(R.integer.theme_version);

					//Update current theme
					notifyUpdate(DataManager$UpdateType.SKIN_UPDATED, null);
					break;
			}
		}
	}

	private static InputMethodManager inputMethodManager;

	/**
	 * Events waiting for dispatch; the head is the one being delivered.
	 */
	private static LinkedList<Pair<DataManager$UpdateType, Object>> pendingUpdates = new LinkedList<Pair<DataManager$UpdateType, Object>>();
}
