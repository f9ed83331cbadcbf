/*
 * Serves as the main screen of a dialer and contacts app. It hosts a MainView, sends incoming
 * intents to the phone pad or to contact details, rebuilds the options menu for the current screen
 * and mode, and builds the numbered dialogs opened through showDialog. Dialogs get their data in
 * two ways: from fields set just before showDialog (selectedGroup, selectedOrganization,
 * selectedContact, selectedGroupIndex), or from the AppInitializer models at build time. Long work
 * runs as BackgroundTask instances that report to this activity: onTaskStarted shows progress
 * dialog 17, and onTaskFinished removes it and picks the next step. A task survives rotation
 * through onRetainNonConfigurationInstance, and camera or crop requests keep their target file in
 * imageUri until onActivityResult uses it.
 */
package bravidor.xphonefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import common.lib.core.AppUtils;
import common.lib.core.Backup;
import common.lib.core.BackgroundTask;
import common.lib.core.CallEntry;
import common.lib.core.ContactActions;
import common.lib.core.ContactField;
import common.lib.core.ContactGroup;
import common.lib.core.ContactKind;
import common.lib.core.ContactLookup;
import common.lib.core.ContactSource;
import common.lib.core.License;
import common.lib.core.LifecycleEvent;
import common.lib.core.Organization;
import common.lib.core.ResUtils;
import common.lib.core.ScreenUtils;
import common.lib.core.TaskListener;
import common.lib.core.data.ContactsStore;
import bravidor.xphonefree.model.AppInitializer;
import bravidor.xphonefree.model.AppPreferences;
import bravidor.xphonefree.model.CallFilter;
import bravidor.xphonefree.model.ContactFace;
import bravidor.xphonefree.model.ContactHelper;
import bravidor.xphonefree.model.ContactsModel;
import bravidor.xphonefree.model.ContactsTab;
import bravidor.xphonefree.model.CoverSize;
import bravidor.xphonefree.model.CoverText;
import bravidor.xphonefree.model.DetailField;
import bravidor.xphonefree.model.DetailsTab;
import bravidor.xphonefree.model.DualSim;
import bravidor.xphonefree.model.FavoriteGroup;
import bravidor.xphonefree.model.FavoritesMode;
import bravidor.xphonefree.model.HistoryItem;
import bravidor.xphonefree.model.InitState;
import bravidor.xphonefree.model.NameFormat;
import bravidor.xphonefree.model.PhonePad;
import bravidor.xphonefree.model.PhoneTab;
import bravidor.xphonefree.model.Screen;
import bravidor.xphonefree.model.SettingKey;
import bravidor.xphonefree.model.SimSlot;
import bravidor.xphonefree.model.SwipeAction;
import bravidor.xphonefree.model.TapAction;
import bravidor.xphonefree.view.MainView;
import bravidor.xphonefree.view.contacts.ContactsView;
import bravidor.xphonefree.view.details.DetailsView;
import bravidor.xphonefree.view.phone.PhonePadView;
import bravidor.xphonefree.view.phone.PhoneScreen;

/**
 * Implements TaskListener, so each BackgroundTask it starts reports its start and finish back
 * here. Dialogs use the legacy showDialog/onCreateDialog mechanism: a built dialog stays cached
 * per id until removeDialog, which onStop calls for ids 1 to 51.
 */
public class XPhoneActivity extends Activity implements TaskListener {
    /**
     * Static, so it outlives recreated activity instances. onCreate sets it before the call it
     * guards, so that call runs at most once per process while the SEND_CRASH_LOG setting is on.
     */
    private static boolean crashLogSent = false;
    /**
     * Raised by openSystemCallLog just before it launches the external call log. The next onStop
     * lowers it and starts this activity again in a new task placed on top of home.
     */
    private static boolean restartOnStop = false;

    static Boolean sharedFlag = null;

    /**
     * Index into getImportableGroups() and getImportableContacts(), used by dialog 10. It must
     * hold a valid index for the current importable list before that dialog is built, or the list
     * lookups throw.
     */
    int selectedGroupIndex;
    /**
     * Group that the contacts-tab name and delete dialogs act on. Menu handlers set it before
     * showing 38, 40 or 41; null (used for 38) makes onPrepareDialog start the name field empty.
     */
    ContactGroup selectedGroup;
    /**
     * Organization counterpart of selectedGroup for dialogs 46, 48 and 49; null (used for 46)
     * leaves the name field empty.
     */
    Organization selectedOrganization;
    /**
     * Contact set by the details menu before the share (23) and delete (24) dialogs. Dialog 50
     * also uses it in place of the selection when the contacts list is not in selection mode.
     */
    ContactSource selectedContact;

    /**
     * Created in onCreate, which runs on the main thread, so the no-argument constructor binds it
     * to the main looper.
     */
    Handler handler;

    /**
     * Output file of the pending camera or crop request. It is set only after external storage is
     * found mounted, read and cleared by onActivityResult, and kept across process death as the
     * "UriImage" path in the saved state.
     */
    private Uri imageUri;
    /**
     * Task currently reporting to this activity. onTaskFinished and onDestroy clear it;
     * onRetainNonConfigurationInstance hands it to the next instance, whose onCreate reattaches
     * it.
     */
    BackgroundTask currentTask;

    private MainView contentView;
    /**
     * Records which fullscreen flags updateFullscreen last applied. It starts false, so the window
     * flags are left alone until the preference is found to be on.
     */
    private boolean fullscreen;

    /**
     * Index -1 creates an empty favorites group with the default name, switches favorites to group
     * editing and opens name dialog 1 so the new group can be renamed. Any other index goes with
     * the contact list to a GroupImportTask. When that task finishes, onTaskFinished also switches
     * favorites into group editing.
     */
    private void createGroupWithContacts(final int index, final List contacts) {
        if (index == -1) {
            final FavoriteGroup group = new FavoriteGroup(Objects.requireNonNull(AppInitializer.getFavorites()));
            group.setName(AppUtils.getString(R.string.group_default));
            AppInitializer.getFavorites().addGroup(group);
            AppInitializer.getFavorites().setMode(FavoritesMode.GROUP_EDIT, true);
            showDialog(1);
        } else {
            final GroupImportTask task = new GroupImportTask(index, contacts);
            task.setListener(this);
            // execute takes varargs, so an empty Void array is passed. Keeping the returned task
            // lets onDestroy detach it and lets a rotation retain it.
            currentTask = task.execute((Object[]) new Void[0]);
        }
    }

    /**
     * Static bridge so classes in this package that hold an activity reference can reach the
     * private overload; it only forwards its arguments.
     */
    static void createGroupWithContacts(XPhoneActivity activity, int index, List contacts) {
        activity.createGroupWithContacts(index, contacts);
    }

    /**
     * Static bridge to the private resolveGroupImport; it only forwards the first-run flag.
     */
    static void resolveGroupImport(XPhoneActivity activity, boolean isFirstRun) {
        activity.resolveGroupImport(isFirstRun);
    }

    /**
     * Static bridge to the private startCameraCapture; the request code comes back to
     * onActivityResult.
     */
    static void startCameraCapture(XPhoneActivity activity, int code) {
        activity.startCameraCapture(code);
    }

    /**
     * Stores the intent as current and runs the startup checks for each non-null intent, before
     * any filtering by action. MAIN intents, and DIAL intents without data, just show the app as
     * it is. VIEW intents for the call log or for a contact are handled below, and any other
     * intent carrying data has its number loaded into the phone pad.
     */
    private void handleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        setIntent(intent);
        final String action = intent.getAction();

        // Runs before the action checks, so the early returns below do not skip it.
        runStartupChecks();

        if (action != null) {
            if (action.equals(Intent.ACTION_MAIN)) {
                return;
            }
            if (action.equals(Intent.ACTION_DIAL) && intent.getData() == null) {
                return;
            }

            if (action.equals(Intent.ACTION_VIEW)) {
                // resolveType uses the explicit type when one is set, or asks the content provider
                // for the type of the data URI. This lets both typed and untyped call log views
                // match here.
                final String type = intent.resolveType(this);
                if (TextUtils.equals(type, CallLog.Calls.CONTENT_TYPE)) {
                    final long locationEndTime = XPhoneReceiverPhoneStates.getLocationEndTime(this);
                    final long licenseEndTime = XPhoneReceiverPhoneStates.getLicenseEndTime(this);
                    final long currentTime = System.currentTimeMillis();
                    // Leaves right away when a call log view arrives within 5000 ms of one of two
                    // recorded end times: the location end (only while HIDE_APPLICATION is on) or
                    // the license end. E.g. with the location end at 20,000 ms and now at 23,500
                    // ms the gap is 3,500, below 5,000, so the app hides; at 26,000 the gap is
                    // 6,000 and the view goes on.
                    if ((currentTime - locationEndTime < 5000 && AppPreferences.isEnabled(SettingKey.HIDE_APPLICATION)) || (currentTime - licenseEndTime < 5000)) {
                        // KEEP_IN_MEMORY keeps the activity alive in the background instead of
                        // finishing it, the same choice onBackPressed makes.
                        if (AppPreferences.isEnabled(SettingKey.KEEP_IN_MEMORY)) {
                            moveTaskToBack(true);
                        } else {
                            finish();
                        }
                        return;
                    }
                } else if (intent.getData() != null && (TextUtils.equals(type, ContactsContract.Contacts.CONTENT_ITEM_TYPE) || TextUtils.indexOf(intent.getDataString(), ContactsContract.Contacts.CONTENT_URI.toString()) != -1)) {
                    // Reached for a contact item type, or for any data string containing the
                    // contacts directory URI. The bare directory URI also contains that string, so
                    // it is excluded here and only returns. An item URI, such as the directory
                    // followed by /42, opens that contact.
                    if (!TextUtils.equals(intent.getDataString(), ContactsContract.Contacts.CONTENT_URI.toString())) {
                        AppInitializer.openContact(intent.getData());
                    }
                    return;
                }
            }
        }

        // Any remaining intent with data, such as DIAL with a tel: URI, fills the phone pad.
        // Failures while extracting the number are swallowed, so the pad keeps its previous
        // number.
        try {
            if (intent.getData() != null) {
                AppInitializer.getPhone().setNumber(PhoneNumberUtils.getNumberFromIntent(intent, this));
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Shared by onCreateOptionsMenu and onPrepareOptionsMenu, so the menu is rebuilt from scratch
     * on each opening and matches the current screen, mode and tab. Cases that inflate nothing
     * leave the menu empty; both callers then return false and no menu is shown.
     */
    private void populateMenu(final Menu menu) {
        menu.clear();
        switch (AppInitializer.getScreen()) {
            case FAVORITES:
                final MenuInflater inflater = getMenuInflater();
                // NORMAL and SELECT share the main menu, with delete and move enabled according to
                // the favorites model. GROUP_EDIT has its own menu, and other modes get none.
                switch (AppInitializer.getFavorites().getMode()) {
                    case NORMAL:
                    case SELECT:
                        inflater.inflate(R.menu.main, menu);
                        menu.findItem(R.id.menu_main_group_delete).setEnabled(AppInitializer.getFavorites().canDeleteGroup());
                        menu.findItem(R.id.menu_main_group_move).setEnabled(AppInitializer.getFavorites().canMoveGroup());
                        break;

                    case GROUP_EDIT:
                        inflater.inflate(R.menu.favorites_group, menu);
                        break;

                    default:
                        break;
                }
                break;

            case CONTACTS:
                final ContactsModel state = AppInitializer.getContacts();
                // In selection mode nothing is inflated. A non-empty selection opens bulk-actions
                // dialog 42 instead, and an empty one leaves the menu empty.
                if (!state.isSelectionMode()) {
                    if (state.getTab() == ContactsTab.CONTACTS) {
                        getMenuInflater().inflate(R.menu.contacts, menu);
                    } else if (state.getTab() == ContactsTab.GROUPS) {
                        if (state.getSelectedGroup() != null) {
                            getMenuInflater().inflate(R.menu.contacts_group, menu);
                            // A read-only group keeps its menu but disables adding contacts,
                            // renaming and removal. The organization branch below follows the same
                            // rule.
                            final boolean systemGroup = state.getSelectedGroup().isReadOnly();
                            menu.findItem(R.id.menu_contacts_contact_add).setEnabled(!systemGroup);
                            menu.findItem(R.id.menu_contacts_group_rename).setEnabled(!systemGroup);
                            menu.findItem(R.id.menu_contacts_group_remove).setEnabled(!systemGroup);
                        } else {
                            getMenuInflater().inflate(R.menu.groups, menu);
                        }
                    } else if (state.getTab() == ContactsTab.ORGANIZATIONS) {
                        if (state.getSelectedOrganization() != null) {
                            getMenuInflater().inflate(R.menu.contacts_organization, menu);
                            final boolean systemCompany = state.getSelectedOrganization().isReadOnly();
                            menu.findItem(R.id.menu_contacts_contact_add).setEnabled(!systemCompany);
                            menu.findItem(R.id.menu_contacts_organization_rename).setEnabled(!systemCompany);
                            menu.findItem(R.id.menu_contacts_organization_remove).setEnabled(!systemCompany);
                        } else {
                            getMenuInflater().inflate(R.menu.organizations, menu);
                        }
                        // The wallpaper item is looked up in whichever organizations menu was
                        // inflated, so findItem can return null. When the item exists, it is
                        // hidden while the transparent resource flag is set.
                        final MenuItem wallpaper = menu.findItem(R.id.menu_main_wallpaper);
                        if (wallpaper != null) {
                            wallpaper.setVisible(!ResUtils.getBoolean(R.bool.transparent));
                        }
                    }
                } else if (!state.getSelection().isEmpty()) {
                    showDialog(42);
                }
                break;

            case DETAILS:
                // On the information tab the menu depends on what details shows: a contact (using
                // the face variant when a face exists) or only a call group. With neither, nothing
                // is inflated; other tabs show a history menu unless search mode is on.
                if (AppInitializer.getDetails().getTab() == DetailsTab.INFORMATION) {
                    final MenuInflater menuInflater = getMenuInflater();
                    if (AppInitializer.getDetails().getContact() != null) {
                        menuInflater.inflate((AppInitializer.getDetails().getFace() == null) ? R.menu.details_contact : R.menu.details_contact_face, menu);
                    } else if (AppInitializer.getDetails().getCallGroup() != null) {
                        menuInflater.inflate(R.menu.details_contact_phone, menu);
                    }
                } else {
                    if (!AppInitializer.getPhone().isSearchMode()) {
                        getMenuInflater().inflate((AppInitializer.getDetails().getContact() == null) ? R.menu.details_history_phone : R.menu.details_history_contact, menu);
                        // Clearing history is enabled only when a call group exists to clear.
                        menu.findItem(R.id.menu_phone_clear_history).setEnabled(AppInitializer.getDetails().getCallGroup() != null);
                    }
                }
                break;

            case PHONEPAD:
                final PhonePad phone = AppInitializer.getPhone();
                // Search mode suppresses the phone menu. Otherwise the call history tab enables
                // paste only when the clipboard has text, copy only when a number has been
                // entered, and clearing only when history is not empty.
                if (!phone.isSearchMode()) {
                    if (phone.getTab() == PhoneTab.CALL_HISTORY) {
                        getMenuInflater().inflate(R.menu.phone, menu);
                        menu.findItem(R.id.menu_phone_paste).setEnabled(AppUtils.getClipboardText() != null);
                        menu.findItem(R.id.menu_phone_copy).setEnabled(AppInitializer.getPhone().getNumber(true).length() != 0);
                        menu.findItem(R.id.menu_phone_clear_history).setEnabled(!phone.getHistory().isEmpty());
                    } else {
                        getMenuInflater().inflate(R.menu.phone_speed_dial, menu);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * On the details screen this passes a null photo for the shown contact. Elsewhere it does so
     * for each selected contact and then leaves selection mode, so the action uses up the
     * selection.
     */
    final void resetSelectedEntries() {
        if (AppInitializer.getScreen() == Screen.DETAILS) {
            ContactActions.setPhoto(AppInitializer.getDetails().getContact(), null);
        } else {
            final Iterator iterator = AppInitializer.getContacts().getSelection().iterator();
            while (iterator.hasNext()) {
                ContactActions.setPhoto((ContactSource) iterator.next(), null);
            }
            AppInitializer.getContacts().setSelectionMode(false, true);
        }
    }

    /**
     * Same routing as resetSelectedEntries, but it calls refreshPhoto for the contact, or for each
     * selected contact, before leaving selection mode.
     */
    final void removeSelectedEntries() {
        if (AppInitializer.getScreen() == Screen.DETAILS) {
            ContactActions.refreshPhoto(AppInitializer.getDetails().getContact());
        } else {
            final Iterator iterator = AppInitializer.getContacts().getSelection().iterator();
            while (iterator.hasNext()) {
                ContactActions.refreshPhoto((ContactSource) iterator.next());
            }
            AppInitializer.getContacts().setSelectionMode(false, true);
        }
    }

    /**
     * Id 7 adds remove and update entries after the image sources; id 6 offers only the sources.
     * Without a camera the camera entry is dropped and every position shifts down by one, which is
     * why a different listener class reads the click index. E.g. id 7 with a camera lists camera,
     * gallery, remove, update; without one it lists gallery, remove, update.
     */
    public Dialog createAvatarDialog(final int id, final int title) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            builder.setItems((id == 7) ? new String[]{AppUtils.getString(R.string.item_media_camera), AppUtils.getString(R.string.item_media_gallery), AppUtils.getString(R.string.item_media_remove), AppUtils.getString(R.string.item_media_update)} : new String[]{AppUtils.getString(R.string.item_media_camera), AppUtils.getString(R.string.item_media_gallery)}, new AvatarCameraItemListener(this));
        } else {
            builder.setItems((id == 7) ? new String[]{AppUtils.getString(R.string.item_media_gallery), AppUtils.getString(R.string.item_media_remove), AppUtils.getString(R.string.item_media_update)} : new String[]{AppUtils.getString(R.string.item_media_gallery)}, new AvatarGalleryItemListener(this));
        }

        return builder.create();
    }

    public Dialog createMediaDialog(final int title) {
        // The three entries keep a fixed order (gallery, dynamic gallery, reset to default), and
        // MediaDialogItemListener receives the clicked position.
        final String[] items = {AppUtils.getString(R.string.item_media_gallery), AppUtils.getString(R.string.item_media_gallery_dynamic), AppUtils.getString(R.string.item_media_reset_to_default)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setItems(items, new MediaDialogItemListener(this));
        return builder.create();
    }

    /**
     * Looks up the activities that can view the call log directory type. It takes the first one
     * from a system app whose package does not start with this app's package name and launches it
     * in a new task without animation. restartOnStop is raised first, so the following onStop
     * starts this activity again. Any exception during lookup or launch is swallowed.
     */
    final void openSystemCallLog() {
        try {
            ResolveInfo resolveInfo = null;
            final Intent intent = new Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/calls");
            final Iterator<ResolveInfo> iterator = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
            final String ownPackage = AppUtils.getAppPackageName();
            String pname = null;
            while (iterator.hasNext()) {
                resolveInfo = iterator.next();
                pname = resolveInfo.activityInfo.packageName;
                // the first system call log that is not part of this application
                if ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 && !pname.startsWith(ownPackage)) {
                    break;
                }
            }

            // An empty query result leaves resolveInfo null, so nothing is launched.
            if (resolveInfo == null) {
                return;
            }
            intent.setComponent(new ComponentName(pname, resolveInfo.activityInfo.name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            restartOnStop = true;
            AppUtils.launch(AppUtils.getContext(), intent);
            // Passing 0 for both animations suppresses the transition for this switch.
            overridePendingTransition(0, 0);
        } catch (final Exception e) {
        }
    }

    /**
     * Tries two ways to clear the missed calls notification and reports whether one was carried
     * out. If any receiver is registered for the custom broadcast action, it sends that broadcast
     * and returns true. Otherwise it reaches the phone service by reflection:
     * ServiceManager.getService("phone") supplies the binder, the nested ITelephony.Stub class
     * wraps it through asInterface, and cancelMissedCallsNotification is invoked. These are hidden
     * platform classes, so any Throwable, a missing Stub or a null interface yields false.
     */
    final boolean cancelMissedCallsNotification() {
        final PackageManager pm = AppUtils.getContext().getPackageManager();
        final Intent intent = new Intent("net.bravidor.missed.patch.CANCEL_MISSED_CALLS_NOTIFICATION");
        if (pm.queryBroadcastReceivers(intent, 0).iterator().hasNext()) {
            sendBroadcast(intent);
            return true;
        } else {
            try {
                final Object iBinder = Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "phone");
                final Class[] classes = Class.forName("com.android.internal.telephony.ITelephony").getDeclaredClasses();
                int length = classes.length;
                Class innerClass = null;
                int index = 0;
                // Linear search over the declared nested classes for the one named Stub;
                // innerClass stays null if none matches.
                while (index < length) {
                    final Class inner = classes[index];
                    if (inner.getSimpleName().equals("Stub")) {
                        innerClass = inner;
                        break;
                    }
                    index++;
                }
                if (innerClass != null) {
                    final Object iTelephony = innerClass.getDeclaredMethod("asInterface", Class.forName("android.os.IBinder")).invoke(null, iBinder);
                    if (iTelephony == null) {
                        return false;
                    }
                    final Method cancelMissedCallsNotification = iTelephony.getClass().getMethod("cancelMissedCallsNotification");
                    cancelMissedCallsNotification.invoke(iTelephony);

                    return true;
                }
            } catch (final Throwable t) {
            }
            return false;
        }
    }

    /**
     * Marks every missed call still flagged as new as seen, in one update on the call log
     * provider. With the platform constants the selection reads type=3 AND new=1, and only the NEW
     * column is written, set to 0. It returns true when at least one row changed; zero matching
     * rows or any exception from the provider give false.
     */
    public static boolean markMissedCallsRead() {
        final StringBuilder sb = new StringBuilder();
        sb.append("type=").append(CallLog.Calls.MISSED_TYPE).append(" AND ").append(CallLog.Calls.NEW).append("=1");
        final ContentValues values = new ContentValues(1);
        values.put(CallLog.Calls.NEW, "0");
        try {
            return (AppUtils.getContext().getContentResolver().update(CallLog.Calls.CONTENT_URI, values, sb.toString(), null) != 0);
        } catch (final Exception ex) {
        }
        return false;
    }

    /**
     * getPackageInfo throws when the package named in the call is not installed, which maps to
     * false. Dialog 13 uses the result to offer uninstalling instead of buying.
     */
    public static boolean isAppInstalled() {
        try {
            AppUtils.getContext().getPackageManager().getPackageInfo("net.bravidor", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (final Exception e) {
        }
        return false;
    }

    /**
     * Hands a DeferredAction carrying the flag to AppUtils.postDelayed with zero delay instead of
     * running it inline. onStart passes false; onTaskFinished passes true after a PrepareTask, and
     * false after a LicenseCheckTask when the full version is active.
     */
    public void scheduleDeferredAction(final boolean delay) {
        AppUtils.postDelayed(new DeferredAction(this, delay), 0);
    }

    /**
     * Creates a new StartupChecker for this activity and starts it. handleIntent calls this for
     * each non-null intent, so it runs on creation and again on every new intent.
     */
    private void runStartupChecks() {
        new StartupChecker(this).start();
    }

    /**
     * On the first run, all importable groups are imported, which a null set signals. Later runs
     * ask through dialog 16 when there are groups to import, and otherwise create one empty
     * favorites group through index -1.
     */
    private void resolveGroupImport(final boolean isFirstRun) {
        if (isFirstRun) {
            AppInitializer.importGroups((Set) null);
        } else {
            if (!AppInitializer.getContacts().getImportableGroups().isEmpty()) {
                showDialog(16);
            } else {
                createGroupWithContacts(-1, null);
            }
        }
    }

    /**
     * Builds a temporary JPEG target in the external storage root, named after the current time in
     * milliseconds, e.g. tmp_img_12345.JPEG, because Bitmap.CompressFormat.JPEG.toString() gives
     * the enum name. Without mounted storage it shows a toast and returns with imageUri unchanged.
     */
    final void startImageCrop(final int code, final int group, final int sizeX, final int sizeY) {
        Uri imageUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_img_" + String.valueOf(System.currentTimeMillis()) + "." + Bitmap.CompressFormat.JPEG.toString()));
        }
        if (imageUri == null) {
            AppUtils.showToast((CharSequence) AppUtils.getString(R.string.sdcard_not_available), true);
            return;
        }

        // Stored before the request starts, so onActivityResult finds the file, even in an
        // instance recreated through onRestoreInstanceState.
        this.imageUri = imageUri;
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", sizeX);
        intent.putExtra("outputY", sizeY);
        // The aspect extras are half the output size, which keeps the same ratio: 300 by 200 gives
        // 150 by 100, still 3:2. Integer division rounds down, so 101 by 100 gives 50 by 50.
        intent.putExtra("aspectX", sizeX / 2);
        intent.putExtra("aspectY", sizeY / 2);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scale", true);
        // return-data false asks the cropper to write to EXTRA_OUTPUT instead of returning a
        // bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The app is marked inactive only when AppUtils.startForResult returns true; otherwise the
        // flag is left as it was.
        if (AppUtils.startForResult(this, intent, code)) {
            AppInitializer.setActive(false);
        }
    }

    /**
     * Same temporary-file handling as startImageCrop, but with the camera capture action, fixed
     * 300 by 300 size extras at a 1:1 aspect, and return-data true alongside EXTRA_OUTPUT.
     */
    private void startCameraCapture(final int code) {
        Uri imageUri = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_img_" + String.valueOf(System.currentTimeMillis()) + "." + Bitmap.CompressFormat.JPEG.toString()));
        }
        if (imageUri == null) {
            AppUtils.showToast((CharSequence) AppUtils.getString(R.string.sdcard_not_available), true);
            return;
        }

        this.imageUri = imageUri;
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("return-data", true);
        if (AppUtils.startForResult(this, intent, code)) {
            AppInitializer.setActive(false);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 4: {
                // Codes 1 to 4 carry two flags: avatar for 1 and 3, contact for 3 and 4. So 1 is
                // avatar only, 2 is neither, 3 is both and 4 is contact only.
                final boolean isAvatar = (requestCode == 1) || (requestCode == 3);
                final boolean isContact = (requestCode == 3) || (requestCode == 4);
                if (imageUri != null) {
                    final String path = imageUri.getPath();
                    final File file = new File(path);
                    // If the camera or cropper wrote the temporary file, that file is imported
                    // with the last flag true. Otherwise the URI in the result intent is resolved
                    // to a file path and imported with that flag false.
                    if (file.exists()) {
                        final ImageImportTask task = new ImageImportTask(path, isAvatar, isContact, true);
                        task.setListener(this);
                        currentTask = task.execute((Object[]) new Void[0]);
                    } else if (data != null) {
                        final Uri uri = data.getData();
                        // Starts from the URI's own path and replaces it with the MediaStore DATA
                        // column when the query finds one, since the path of a content URI is not
                        // a file path. managedQuery ties the cursor to the activity lifecycle, so
                        // it is not closed here.
                        String path2 = (uri != null) ? uri.getPath() : null;
                        if (uri != null) {
                            try {
                                final Cursor cursor = managedQuery(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                                if ((cursor != null) && cursor.moveToFirst()) {
                                    final String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                                    if (dataPath != null) {
                                        path2 = dataPath;
                                    }
                                }
                            } catch (final Exception e) {
                            }
                        }
                        // A path that names no existing file is dropped without notice.
                        if ((path2 != null) && new File(path2).exists()) {
                            final ImageImportTask task = new ImageImportTask(path2, isAvatar, isContact, false);
                            task.setListener(this);
                            currentTask = task.execute((Object[]) new Void[0]);
                        }
                    }
                    // Cleared only inside the branch where imageUri was set; when it was null, the
                    // result data is not looked at.
                    imageUri = null;
                }
                break;
            }

            case 5:
            case 6:
                // Codes 5 and 6 set a photo file on the shown contact on the details screen, or on
                // the selected contacts elsewhere. The two codes are handled alike.
                if (imageUri != null) {
                    final String path = imageUri.getPath();
                    final File file = new File(path);
                    if (file.exists()) {
                        if (AppInitializer.getScreen() == Screen.DETAILS) {
                            new DetailsPhotoFileSetter(this, path, file).start();
                        } else {
                            new SelectionPhotoFileSetter(this, path, file).start();
                        }
                    } else if (data != null) {
                        final Uri uri = data.getData();
                        if (uri != null) {
                            String path2 = uri.getPath();
                            // Unlike codes 1 to 4, the DATA column is queried only when the URI
                            // has no path at all.
                            if (path2 == null) {
                                try {
                                    final Cursor cursor = managedQuery(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                                    if ((cursor != null) && cursor.moveToFirst()) {
                                        final String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                                        if (dataPath != null) {
                                            path2 = dataPath;
                                        }
                                    }
                                } catch (final Exception e) {
                                }
                            }
                            if ((path2 != null) && new File(path2).exists()) {
                                if (AppInitializer.getScreen() == Screen.DETAILS) {
                                    new DetailsPhotoPathSetter(this, path2).start();
                                } else {
                                    new SelectionPhotoPathSetter(this, path2).start();
                                }
                            }
                        }
                    }
                    imageUri = null;
                }
                break;

            case 7:
                // Codes 7 and 8 only pass the picked URI to the favorites or phone model; a null
                // intent or URI is ignored.
                if (data != null) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        AppInitializer.getFavorites().setPickedUri(uri);
                    }
                }
                break;

            case 8:
                if (data != null) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        AppInitializer.getPhone().setPickedUri(uri);
                    }
                }
                break;

            case 9:
                // Code 9 matches the request started by the add-contact menu item through
                // pickContacts(this, 9). The contacts model completes the pick for the target it
                // recorded.
                AppInitializer.getContacts().onContactsPicked(AppInitializer.getContacts().getPickTarget());
                break;

            case 10: {
                // Codes 10 and 11 read the URI chosen in the ringtone picker, which is null for
                // the silent choice, and then nothing is applied. Code 10 sets the ringtone on the
                // details contact, code 11 on the selection.
                final Uri ringtoneUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (ringtoneUri != null) {
                    new DetailsRingtoneSetter(this, ringtoneUri).start();
                }
                break;
            }

            case 11: {
                final Uri ringtoneUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (ringtoneUri != null) {
                    new SelectionRingtoneSetter(this, ringtoneUri).start();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // AppInitializer.handleBack gets the first chance to consume the key. Only when it
        // declines does the activity leave: moved to the background under KEEP_IN_MEMORY,
        // otherwise finished.
        if (!AppInitializer.handleBack()) {
            if (AppPreferences.isEnabled(SettingKey.KEEP_IN_MEMORY)) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Reapplies the fullscreen preference before the framework processes the new
        // configuration.
        updateFullscreen();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Order matters here. Window setup comes before the content view; a retained task is
        // reattached before a new one could start; handleIntent runs last, so the view and models
        // exist when it opens a contact or sets a number.
        super.onCreate(savedInstanceState);

        handler = new Handler();

        // Runs once per process while SEND_CRASH_LOG is on, passing an identifier chosen by
        // License.isFullVersion().
        if (AppPreferences.isEnabled(SettingKey.SEND_CRASH_LOG) && !crashLogSent) {
            crashLogSent = true;
            b.a.a.b_2.a(this, License.isFullVersion() ? "YOUR_FULL_VERSION_APP_ID" : "YOUR_FREE_VERSION_APP_ID");
        }

        AppUtils.setupWindow(getWindow());

        contentView = new MainView(this);
        // -1 for both dimensions is MATCH_PARENT, so the main view fills the window.
        setContentView(contentView, new FrameLayout.LayoutParams(-1, -1));

        final Object lastInstance = getLastNonConfigurationInstance();
        // A task retained across a configuration change is reattached. setListener returning false
        // means the task can no longer report, so it is dropped instead of kept as current.
        if (lastInstance instanceof BackgroundTask) {
            currentTask = (BackgroundTask) lastInstance;
            if (!currentTask.setListener(this)) {
                currentTask = null;
            }
        } else {
            // With no retained task, a first-time initialization starts loading contacts and an
            // app that needs an update starts an UpdateTask; otherwise no task starts.
            if (AppInitializer.getInitState() == InitState.INITIALIZED_FIRST_TIME) {
                final ContactsLoaderTask task = new ContactsLoaderTask(null);
                task.setListener(this);
                currentTask = task.execute((Object[]) new Void[0]);
            } else if (AppInitializer.needsUpdate()) {
                final UpdateTask task = new UpdateTask();
                task.setListener(this);
                currentTask = task.execute((Object[]) new Void[0]);
            }
        }

        updateFullscreen();
        handleIntent(getIntent());
        AppUtils.onLifecycle(LifecycleEvent.ON_CREATE, this);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            case 1:
            // Ids 1 and 2 share the favorites group name editor. Id 1 follows creating a new
            // group, so its cancel listener differs from the plain edit case (2). onPrepareDialog
            // fills in the text.
            case 2: {
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name).setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton(R.string.btn_ok, new GroupNameOkListener(this));
                if (id == 1) {
                    builder.setNegativeButton(R.string.btn_cancel, new GroupNameCreateCancelListener(this));
                } else if (id == 2) {
                    builder.setNegativeButton(R.string.btn_cancel, new GroupNameEditCancelListener(this));
                }
                dialog = builder.create();
                break;
            }
            // Confirms deleting the current favorites group.
            case 3: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_group_delete).setPositiveButton(R.string.btn_ok, new GroupDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new GroupDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 4:
                // The title follows the orientation at build time. Because onStop removes this
                // dialog, it is rebuilt with the current orientation after the activity comes
                // back.
                dialog = createMediaDialog(ScreenUtils.isLandscape() ? R.string.dialog_wallpaper_landscape : R.string.dialog_wallpaper_portrait);
                break;

            case 6:
            case 7:
                dialog = createAvatarDialog(id, R.string.dialog_avatar);
                break;

            case 8: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Cannot be cancelled, and keys go through UnlicensedKeyListener. The last-check
                // message replaces the normal one only for a non-full version on its last check.
                builder.setTitle(R.string.dialog_unlicensed).setMessage((!License.isFullVersion() && License.isLastCheck()) ? R.string.message_unlicensed_last : R.string.message_unlicensed).setPositiveButton(R.string.btn_retry, new UnlicensedRetryListener(this)).setNegativeButton(R.string.btn_buy, new UnlicensedBuyListener(this)).setCancelable(false).setOnKeyListener(new UnlicensedKeyListener(this));
                dialog = builder.create();
                break;
            }
            case 9: {
                // Item 0 is the default empty group, and item i+1 is importable group i, shown
                // with its member count. E.g. groups Work (3 members) and Family (5) list the
                // default name, "Work (3)" and "Family (5)". The listener therefore sees positions
                // shifted by one against the group list.
                final List groups = AppInitializer.getContacts().getImportableGroups();
                final CharSequence[] items = new CharSequence[groups.size() + 1];
                items[0] = AppUtils.getString(R.string.group_default);
                for (int i = 0; i < groups.size(); i++) {
                    items[i + 1] = String.format("%s (%d)", ((Pair) groups.get(i)).first, Integer.valueOf(((Set) ((Pair) groups.get(i)).second).size()));
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_create);
                builder.setSingleChoiceItems(items, 0, new GroupCreateChoiceListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new GroupCreateDismissListener(this));
                break;
            }
            case 10: {
                // Lists the contacts of importable group selectedGroupIndex, all ticked at first,
                // so selectedItems starts with every index. A group of 5 contacts is titled e.g.
                // "Work (5/5)". The same selectedItems list is passed to both the choice and the
                // OK listener.
                final String groupName = (String) ((Pair) AppInitializer.getContacts().getImportableGroups().get(selectedGroupIndex)).first;
                final List loaderData = AppInitializer.getContacts().getImportableContacts(selectedGroupIndex);
                final int loadedSize = loaderData.size();
                final CharSequence[] items = new CharSequence[loadedSize];
                final boolean[] states = new boolean[loadedSize];
                final List selectedItems = new ArrayList<>();
                for (int i = 0; i < loadedSize; i++) {
                    items[i] = (CharSequence) loaderData.get(i);
                    states[i] = true;
                    if (states[i]) {
                        selectedItems.add(Integer.valueOf(i));
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(String.format("%s (%d/%d)", groupName, Integer.valueOf(selectedItems.size()), Integer.valueOf(loaderData.size())));
                builder.setMultiChoiceItems(items, states, new GroupContactsChoiceListener(this, selectedItems, groupName, loaderData));
                builder.setPositiveButton(R.string.btn_ok, new GroupContactsOkListener(this, selectedItems));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new GroupContactsDismissListener(this));
                break;
            }
            case 11: {
                // Four captions are defined, and the loop indexes them by position in
                // CoverSize.getSizes(). That list must therefore have at most four entries, in
                // matching order. The current group's size is preselected; indexOf gives -1 when
                // it is not listed, and then no item is checked.
                final CharSequence[] captions = {
                        AppUtils.getString(R.string.item_group_cover_size_small), AppUtils.getString(R.string.item_group_cover_size_medium),
                        AppUtils.getString(R.string.item_group_cover_size_large), AppUtils.getString(R.string.item_group_cover_size_extra)
                };
                final ArrayList states = CoverSize.getSizes();
                final ArrayList items = new ArrayList<>();
                for (int i = 0; i < states.size(); i++) {
                    items.add(captions[i]);
                }
                final int index = states.indexOf(AppInitializer.getFavorites().getGroupInfo(AppInitializer.getFavorites().getCurrentGroup()).getCoverSize());
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_cover_size);
                builder.setSingleChoiceItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), index, new CoverSizeChoiceListener(this, states));
                dialog = builder.create();
                dialog.setOnDismissListener(new CoverSizeDismissListener(this));
                break;
            }
            case 12: {
                // Display order is NONE, ABOVE, UNDER, and the listener gets the same list to map
                // a click back to its value. Caption 0 in the default branch is not reached for
                // these three values.
                final ArrayList states = new ArrayList<>();
                states.add(CoverText.NONE);
                states.add(CoverText.ABOVE);
                states.add(CoverText.UNDER);
                final ArrayList items = new ArrayList<>();
                for (int i = 0; i < states.size(); i++) {
                    int caption;
                    switch ((CoverText) states.get(i)) {
                        case NONE:
                            caption = R.string.item_group_cover_text_none;
                            break;
                        case UNDER:
                            caption = R.string.item_group_cover_text_under;
                            break;
                        case ABOVE:
                            caption = R.string.item_group_cover_text_above;
                            break;
                        default:
                            caption = 0;
                            break;
                    }
                    items.add(AppUtils.getString(caption));
                }
                final int index = states.indexOf(AppInitializer.getFavorites().getGroupInfo(AppInitializer.getFavorites().getCurrentGroup()).getCoverText());
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_cover_text);
                builder.setSingleChoiceItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), index, new CoverTextChoiceListener(this, states));
                dialog = builder.create();
                dialog.setOnDismissListener(new CoverTextDismissListener(this));
                break;
            }
            case 13: {
                // When isAppInstalled is true, the trial-expired dialog offers uninstall instead
                // of buy. Both variants also offer backup and quit, cannot be cancelled, and send
                // keys to their own listener.
                final boolean isInstalled = isAppInstalled();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                if (isInstalled) {
                    builder.setTitle(R.string.dialog_trial_expired).setMessage(R.string.message_trial_uninstall).setNegativeButton(R.string.btn_uninstall, new TrialUninstallListener(this)).setNeutralButton(R.string.btn_backup, new TrialUninstallBackupListener(this)).setPositiveButton(R.string.btn_quit, new TrialUninstallQuitListener(this)).setCancelable(false).setOnKeyListener(new TrialUninstallKeyListener(this));
                } else {
                    builder.setTitle(R.string.dialog_trial_expired).setMessage(R.string.message_trial).setNegativeButton(R.string.btn_buy, new TrialBuyListener(this)).setNeutralButton(R.string.btn_backup, new TrialBackupListener(this)).setPositiveButton(R.string.btn_quit, new TrialQuitListener(this)).setCancelable(false).setOnKeyListener(new TrialKeyListener(this));
                }
                dialog = builder.create();
                break;
            }
            // Variant of the unlicensed dialog with retry and quit buttons instead of retry and
            // buy.
            case 14: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_unlicensed).setMessage(R.string.message_unlicensed).setNegativeButton(R.string.btn_retry, new UnlicensedQuitRetryListener(this)).setPositiveButton(R.string.btn_quit, new UnlicensedQuitListener(this)).setCancelable(false).setOnKeyListener(new UnlicensedQuitKeyListener(this));
                dialog = builder.create();
                break;
            }
            case 15: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title is the trial-period format string filled with the remaining days, e.g.
                // 7.
                builder.setTitle(String.format(AppUtils.getString(R.string.message_trial_period), Integer.valueOf(License.getTrialDaysLeft()))).setMessage(R.string.message_trial).setNegativeButton(R.string.btn_buy, new TrialPeriodBuyListener(this)).setNeutralButton(R.string.btn_backup, new TrialPeriodBackupListener(this)).setPositiveButton(R.string.btn_ok, new TrialPeriodOkListener(this)).setCancelable(false).setOnKeyListener(new TrialPeriodKeyListener(this));
                dialog = builder.create();
                break;
            }
            case 16: {
                // All importable groups start ticked, so selectedItems first holds every index
                // from 0 to size-1; the choice and OK listeners share this one set.
                final List groups = AppInitializer.getContacts().getImportableGroups();
                final int size = groups.size();
                final boolean[] states = new boolean[size];
                final CharSequence[] items = new CharSequence[size];
                final Set selectedItems = new HashSet<>();
                for (int i = 0; i < groups.size(); i++) {
                    items[i] = String.format("%s (%d)", ((Pair) groups.get(i)).first, Integer.valueOf(((Set) ((Pair) groups.get(i)).second).size()));
                    states[i] = true;
                    if (states[i]) {
                        selectedItems.add(i);
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_groups_import);
                builder.setMultiChoiceItems(items, states, new GroupsImportChoiceListener(this, selectedItems));
                builder.setPositiveButton(R.string.btn_ok, new GroupsImportOkListener(this, selectedItems));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new GroupsImportDismissListener(this));
                break;
            }
            case 17: {
                // Shown by onTaskStarted and removed by onTaskFinished. It is indeterminate,
                // cannot be cancelled, and sends keys to ProgressKeyListener.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(AppUtils.getString(R.string.message_please_wait));
                progressDialog.setOnKeyListener(new ProgressKeyListener(this));
                break;
            }
            // Rate prompt opened from onStart. It cannot be cancelled, so only its buttons or key
            // listener close it.
            case 18: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name).setMessage(R.string.message_please_rate).setNegativeButton(R.string.btn_cancel, new RateCancelListener(this)).setPositiveButton(R.string.btn_rateit, new RateItListener(this)).setCancelable(false).setOnKeyListener(new RateKeyListener(this));
                dialog = builder.create();
                break;
            }
            // Offered by onTaskFinished after a first contacts load when a backup exists and the
            // version is not full.
            case 19: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_screen_backup_restore).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_restore_request).setPositiveButton(R.string.btn_ok, new RestoreOkListener(this)).setNegativeButton(R.string.btn_cancel, new RestoreCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 20: {
                // The six label formats in display order; the listener maps a click back through
                // the same list. getFace() is dereferenced to find the current format, so this
                // dialog needs a face on the details model.
                final ArrayList labels = new ArrayList<>();
                labels.add(NameFormat.AUTOMATICALLY);
                labels.add(NameFormat.DEFAULTS);
                labels.add(NameFormat.FIRST_NAME);
                labels.add(NameFormat.LAST_NAME);
                labels.add(NameFormat.NICKNAME);
                labels.add(NameFormat.MANUAL);
                final ArrayList items = new ArrayList<>();
                for (int i = 0; i < labels.size(); i++) {
                    items.add(AppPreferences.getNameFormatTitle((NameFormat) labels.get(i)));
                }
                final int index = labels.indexOf(AppInitializer.getDetails().getFace().getLabelFormat());
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_label);
                builder.setSingleChoiceItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), index, new LabelFormatChoiceListener(this, labels));
                dialog = builder.create();
                dialog.setOnDismissListener(new LabelFormatDismissListener(this));
                break;
            }
            case 21: {
                // Without a face there is no label to edit, so no dialog is built. onPrepareDialog
                // fills the field with the face's label.
                if (AppInitializer.getDetails().getFace() == null) {
                    dialog = null;
                    break;
                }
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_label).setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton(R.string.btn_ok, new ContactLabelOkListener(this));
                builder.setNegativeButton(R.string.btn_cancel, new ContactLabelCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 23: {
                // Two fixed entries, vCard then SMS, whose positions ContactShareListener
                // receives.
                final CharSequence[] items = {AppUtils.getString(R.string.message_contact_share_as_vcard), AppUtils.getString(R.string.message_contact_share_as_sms)};
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_share);
                builder.setItems(items, new ContactShareListener(this));
                dialog = builder.create();
                break;
            }
            // Confirmations for deleting the details contact (24), all calls (25), one call (26)
            // and one contact field (27), each with its own OK and cancel listeners.
            case 24: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_contact_delete).setPositiveButton(R.string.btn_ok, new ContactDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new ContactDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 25: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_calls_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_calls_delete_all).setPositiveButton(R.string.btn_ok, new CallsDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new CallsDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 26: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_call_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_call_delete).setPositiveButton(R.string.btn_ok, new CallDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new CallDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 27: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_field_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_contact_field_delete).setPositiveButton(R.string.btn_ok, new FieldDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new FieldDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 28: {
                // Options for the field picked on the details screen, whose kind and index come
                // from DetailsView. Codes are collected first and then mapped to strings in the
                // same order, and both lists go to the listener. E.g. a primary phone with dual
                // SIM and no default action gives codes 9, 4, 1, 11, 8, 7: call with SIM, reset
                // main phone, change, share, copy, delete.
                final ContactSource contact = AppInitializer.getDetails().getContact();
                final ContactFace face = AppInitializer.getDetails().getFace();
                final Pair optionsMenuContactData = DetailsView.getOptionsMenuContactData();
                if (optionsMenuContactData == null) {
                    dialog = null;
                    break;
                }
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                final boolean hasDefaultAction = face != null && face.hasDefaultAction((DetailField) optionsMenuContactData.first, ((Integer) optionsMenuContactData.second).intValue());
                switch ((DetailField) optionsMenuContactData.first) {
                    case PHONE:
                        if (DualSim.isAvailable()) {
                            items.add(Integer.valueOf(9));
                        }
                        if (hasDefaultAction) {
                            items.add(Integer.valueOf(2));
                        }
                        // Code 4 resets the main phone when this field is primary; code 3 makes it
                        // the main phone otherwise.
                        if (contact.getField(ContactKind.PHONE, ((Integer) optionsMenuContactData.second).intValue()).isPrimary()) {
                            items.add(Integer.valueOf(4));
                        } else {
                            items.add(Integer.valueOf(3));
                        }
                        items.add(Integer.valueOf(1));
                        items.add(Integer.valueOf(11));
                        items.add(Integer.valueOf(8));
                        items.add(Integer.valueOf(7));
                        break;

                    case EMAIL:
                        if (hasDefaultAction) {
                            items.add(Integer.valueOf(2));
                        }
                        // Email mirrors phone: code 6 resets an existing main email, and code 5
                        // sets a non-primary one as main.
                        if (contact.getField(ContactKind.EMAIL, ((Integer) optionsMenuContactData.second).intValue()).isPrimary()) {
                            items.add(Integer.valueOf(6));
                        } else {
                            items.add(Integer.valueOf(5));
                        }
                        items.add(Integer.valueOf(1));
                        items.add(Integer.valueOf(11));
                        items.add(Integer.valueOf(8));
                        items.add(Integer.valueOf(7));
                        break;

                    case EXTRA:
                        // An EXTRA field offers only its default action. Without one there is
                        // nothing to show, so the method returns null directly.
                        if (hasDefaultAction) {
                            items.add(Integer.valueOf(2));
                            break;
                        }
                        return null;

                    default:
                        if (hasDefaultAction) {
                            items.add(Integer.valueOf(2));
                        }
                        items.add(Integer.valueOf(11));
                        items.add(Integer.valueOf(8));
                        items.add(Integer.valueOf(7));
                        break;
                }
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(R.string.item_details_field_change));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.item_details_field_default_action));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.item_details_field_main_phone));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.item_details_field_main_phone_reset));
                            break;
                        case 5:
                            entries.add(AppUtils.getString(R.string.item_details_field_main_email));
                            break;
                        case 6:
                            entries.add(AppUtils.getString(R.string.item_details_field_main_email_reset));
                            break;
                        case 7:
                            entries.add(AppUtils.getString(R.string.item_details_field_delete));
                            break;
                        case 8:
                            entries.add(AppUtils.getString(R.string.item_options_menu_copy));
                            break;
                        case 9:
                            entries.add(AppUtils.getString(DualSim.isAvailable() ? R.string.prefs_list_item_swipe_entry_call_sim : R.string.item_options_menu_call));
                            break;
                        case 10:
                            entries.add(AppUtils.getString(R.string.item_options_menu_message));
                            break;
                        case 11:
                            entries.add(AppUtils.getString(R.string.item_options_menu_share));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ContactHelper.getFieldText(contact, (DetailField) optionsMenuContactData.first, ((Integer) optionsMenuContactData.second).intValue(), true));
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new DetailsFieldOptionsListener(this, items, face, optionsMenuContactData, contact));
                dialog = builder.create();
                dialog.setOnDismissListener(new DetailsFieldOptionsDismissListener(this));
                break;
            }
            case 29: {
                // History entry options. Call (1) appears only with dual SIM and the appointment
                // entry (5) only when a calendar account is set; message, share, copy and delete
                // are always present. E.g. without dual SIM and with no calendar account the codes
                // are 2, 6, 4, 3.
                final CallEntry callItem = DetailsView.getOptionsMenuHistoryData();
                if (callItem == null) {
                    dialog = null;
                    break;
                }
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                if (DualSim.isAvailable()) {
                    items.add(Integer.valueOf(1));
                }
                items.add(Integer.valueOf(2));
                if (AppPreferences.getCalendarAccount().length() != 0) {
                    items.add(Integer.valueOf(5));
                }
                items.add(Integer.valueOf(6));
                items.add(Integer.valueOf(4));
                items.add(Integer.valueOf(3));
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(DualSim.isAvailable() ? R.string.prefs_list_item_swipe_entry_call_sim : R.string.item_options_menu_call));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.item_options_menu_message));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.item_details_field_delete));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.item_options_menu_copy));
                            break;
                        case 5:
                            entries.add(AppUtils.getString(R.string.item_options_menu_create_appointment));
                            break;
                        case 6:
                            entries.add(AppUtils.getString(R.string.item_options_menu_share));
                            break;
                        default:
                            break;
                    }
                }
                final String number = callItem.getNumber();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // An empty number shows the unknown-contact text; otherwise the number is
                // formatted together with its label.
                builder.setTitle(TextUtils.isEmpty(number) ? AppUtils.getString(R.string.calls_unknown_contact) : ContactLookup.formatNumber(number, (callItem != null) ? callItem.getNumberLabel() : null));
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new DetailsHistoryOptionsListener(this, items, callItem, number));
                dialog = builder.create();
                dialog.setOnDismissListener(new DetailsHistoryOptionsDismissListener(this));
                break;
            }
            case 30: {
                // One-line editor for the picked phone, email or other field. Phone and email get
                // their own hint and keyboard type; other kinds keep the layout's defaults.
                // onPrepareDialog fills in the current value.
                final ContactSource contact = AppInitializer.getDetails().getContact();
                final Pair optionsMenuContactData = DetailsView.getOptionsMenuContactData();
                if (optionsMenuContactData == null) {
                    dialog = null;
                    break;
                }
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_details_contact_field, null);
                final EditText entry = (EditText) view.findViewById(R.id.edit_contact_field);
                switch ((DetailField) optionsMenuContactData.first) {
                    case PHONE:
                        entry.setHint(R.string.edit_contact_phone);
                        entry.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;

                    case EMAIL:
                        entry.setHint(R.string.edit_contact_email);
                        entry.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;

                    default:
                        break;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title is the first element of the field title pair.
                builder.setTitle((CharSequence) ContactHelper.getFieldTitle(contact, (DetailField) optionsMenuContactData.first, ((Integer) optionsMenuContactData.second).intValue()).first).setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton(R.string.btn_ok, new FieldEditOkListener(this, entry, optionsMenuContactData, contact));
                builder.setNegativeButton(R.string.btn_cancel, new FieldEditCancelListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new FieldEditDismissListener(this));
                break;
            }
            case 31: {
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                // Options for a call history row; a missing row yields no dialog. The contact may
                // be null for an unknown number, and the number comes from the call entry.
                final HistoryItem historyItem = PhonePadView.getOptionsMenuHistoryData();
                if (historyItem == null) {
                    dialog = null;
                    break;
                }
                final ContactSource contact = historyItem.getContact();
                final String number = historyItem.getCallEntry().getNumber();
                // The call entry (1) is added when dual SIM is available, or when none of the five
                // call-list gestures already makes a call. E.g. without dual SIM and with tap set
                // to MAKE_CALL, the entry is left out.
                if (DualSim.isAvailable() ||
                        ((AppPreferences.getCallsTapAction() != TapAction.MAKE_CALL) &&
                                (AppPreferences.getCallsLongTapAction() != TapAction.MAKE_CALL) &&
                                (AppPreferences.getCallsDoubleTapAction() != TapAction.MAKE_CALL) &&
                                (AppPreferences.getCallsSwipeLeftAction() != SwipeAction.MAKE_CALL) &&
                                (AppPreferences.getCallsSwipeRightAction() != SwipeAction.MAKE_CALL))) {
                    items.add(Integer.valueOf(1));
                }
                items.add(Integer.valueOf(2));
                // A known contact gets open (3) and edit (13); an unknown number gets save (4)
                // instead.
                if (contact != null) {
                    items.add(Integer.valueOf(3));
                }
                if (contact == null) {
                    items.add(Integer.valueOf(4));
                }
                items.add(Integer.valueOf(5));
                if (contact != null) {
                    items.add(Integer.valueOf(13));
                }
                items.add(Integer.valueOf(12));
                items.add(Integer.valueOf(7));
                items.add(Integer.valueOf(9));
                if (AppPreferences.getCalendarAccount().length() != 0) {
                    items.add(Integer.valueOf(10));
                }
                items.add(Integer.valueOf(6));
                items.add(Integer.valueOf(11));
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(DualSim.isAvailable() ? R.string.prefs_list_item_swipe_entry_call_sim : R.string.item_options_menu_call));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.item_options_menu_message));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.item_options_menu_contact));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.item_options_menu_save));
                            break;
                        case 5:
                            entries.add(AppUtils.getString(R.string.item_options_menu_history));
                            break;
                        case 6:
                            entries.add(AppUtils.getString(R.string.item_options_menu_edit_and_call));
                            break;
                        case 7:
                            entries.add(AppUtils.getString(R.string.item_options_menu_delete_call));
                            break;
                        case 9:
                            entries.add(AppUtils.getString(R.string.item_options_menu_delete_calls_group));
                            break;
                        case 10:
                            entries.add(AppUtils.getString(R.string.item_options_menu_create_appointment));
                            break;
                        case 11:
                            entries.add(AppUtils.getString(R.string.item_options_menu_copy));
                            break;
                        case 12:
                            entries.add(AppUtils.getString(R.string.item_options_menu_send_contact));
                            break;
                        case 13:
                            entries.add(AppUtils.getString(R.string.item_options_menu_edit_contact));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String title;
                // The title falls back from the contact's display name to the entry's name, then
                // to the unknown-contact text when that name is empty.
                if (contact != null) {
                    title = contact.getDisplayName(AppPreferences.getNameFormat());
                } else if (TextUtils.isEmpty(historyItem.getName())) {
                    title = AppUtils.getString(R.string.calls_unknown_contact);
                } else {
                    title = historyItem.getName();
                }
                builder.setTitle(title);
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new PhoneHistoryOptionsListener(this, items, number, contact, historyItem, title));
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneHistoryOptionsDismissListener(this));
                break;
            }
            case 32: {
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                // Speed-dial contact options. The number comes from the primary phone, or is empty
                // without one; call, message, edit-and-call and copy appear only when a primary
                // phone exists.
                final ContactSource contact = PhonePadView.getOptionsMenuContactData();
                if (contact == null) {
                    dialog = null;
                    break;
                }
                final ContactField selectedPhone = contact.getPrimaryField(ContactKind.PHONE);
                final String number = (selectedPhone != null) ? selectedPhone.getValue() : "";
                if (selectedPhone != null) {
                    // Same rule as the call history dialog, but based on the contacts gesture
                    // settings instead of the call-list ones.
                    if (DualSim.isAvailable() ||
                            ((AppPreferences.getContactsTapAction() != TapAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsLongTapAction() != TapAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsDoubleTapAction() != TapAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsSwipeLeftAction() != SwipeAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsSwipeRightAction() != SwipeAction.MAKE_CALL))) {
                        items.add(Integer.valueOf(1));
                    }
                    items.add(Integer.valueOf(2));
                }
                if (contact != null) {
                    items.add(Integer.valueOf(3));
                }
                items.add(Integer.valueOf(7));
                items.add(Integer.valueOf(8));
                items.add(Integer.valueOf(9));
                if (AppPreferences.getCalendarAccount().length() != 0) {
                    items.add(Integer.valueOf(5));
                }
                if (selectedPhone != null) {
                    items.add(Integer.valueOf(4));
                }
                if (selectedPhone != null) {
                    items.add(Integer.valueOf(6));
                }
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(DualSim.isAvailable() ? R.string.prefs_list_item_swipe_entry_call_sim : R.string.item_options_menu_call));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.item_options_menu_message));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.item_options_menu_contact));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.item_options_menu_edit_and_call));
                            break;
                        case 5:
                            entries.add(AppUtils.getString(R.string.item_options_menu_create_appointment));
                            break;
                        case 6:
                            entries.add(AppUtils.getString(R.string.item_options_menu_copy));
                            break;
                        case 7:
                            entries.add(AppUtils.getString(R.string.item_options_menu_edit_contact));
                            break;
                        case 8:
                            entries.add(AppUtils.getString(R.string.item_options_menu_send_contact));
                            break;
                        case 9:
                            entries.add(AppUtils.getString(R.string.item_options_menu_delete_contact));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String title = contact.getDisplayName(AppPreferences.getNameFormat());
                builder.setTitle(title);
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new SpeedDialOptionsListener(this, items, number, contact, title));
                dialog = builder.create();
                dialog.setOnDismissListener(new SpeedDialOptionsDismissListener(this));
                break;
            }
            case 33: {
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                // Contacts list options with the same phone-dependent entries. Remove-from-group
                // (10) appears while the contacts model has a selected group, and set-organization
                // (11) while it has a selected organization.
                final ContactSource contact = ContactsView.getOptionsMenuContactData();
                if (contact == null) {
                    dialog = null;
                    break;
                }
                final ContactField selectedPhone = contact.getPrimaryField(ContactKind.PHONE);
                final String number = (selectedPhone != null) ? selectedPhone.getValue() : "";
                if (selectedPhone != null) {
                    if (DualSim.isAvailable() ||
                            ((AppPreferences.getContactsTapAction() != TapAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsLongTapAction() != TapAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsDoubleTapAction() != TapAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsSwipeLeftAction() != SwipeAction.MAKE_CALL) &&
                                    (AppPreferences.getContactsSwipeRightAction() != SwipeAction.MAKE_CALL))) {
                        items.add(Integer.valueOf(1));
                    }
                    items.add(Integer.valueOf(2));
                }
                items.add(Integer.valueOf(3));
                items.add(Integer.valueOf(4));
                items.add(Integer.valueOf(5));
                items.add(Integer.valueOf(6));
                if (AppPreferences.getCalendarAccount().length() != 0) {
                    items.add(Integer.valueOf(8));
                }
                if (selectedPhone != null) {
                    items.add(Integer.valueOf(7));
                }
                if (selectedPhone != null) {
                    items.add(Integer.valueOf(9));
                }
                if (AppInitializer.getContacts().getSelectedGroup() != null) {
                    items.add(Integer.valueOf(10));
                }
                if (AppInitializer.getContacts().getSelectedOrganization() != null) {
                    items.add(Integer.valueOf(11));
                }
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(DualSim.isAvailable() ? R.string.prefs_list_item_swipe_entry_call_sim : R.string.item_options_menu_call));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.item_options_menu_message));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.item_options_menu_contact));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.item_options_menu_edit_contact));
                            break;
                        case 5:
                            entries.add(AppUtils.getString(R.string.item_options_menu_send_contact));
                            break;
                        case 6:
                            entries.add(AppUtils.getString(R.string.item_options_menu_delete_contact));
                            break;
                        case 7:
                            entries.add(AppUtils.getString(R.string.item_options_menu_edit_and_call));
                            break;
                        case 8:
                            entries.add(AppUtils.getString(R.string.item_options_menu_create_appointment));
                            break;
                        case 9:
                            entries.add(AppUtils.getString(R.string.item_options_menu_copy));
                            break;
                        case 10:
                            entries.add(AppUtils.getString(R.string.menu_contacts_contact_remove_from_group));
                            break;
                        case 11:
                            entries.add(AppUtils.getString(R.string.item_options_menu_set_organization));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // An empty display name falls back to the unknown-contact text.
                String label = contact.getDisplayName(AppPreferences.getNameFormat());
                if (TextUtils.isEmpty(label)) {
                    label = AppUtils.getString(R.string.calls_unknown_contact);
                }
                builder.setTitle(label);
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new ContactOptionsListener(this, items, number, contact, label));
                dialog = builder.create();
                dialog.setOnDismissListener(new ContactOptionsDismissListener(this));
                break;
            }
            case 34: {
                // Group membership editor for the details contact. Each group starts ticked when
                // the contact belongs to it, and selectedItems holds those indexes for the shared
                // listeners. The OK listener also receives the group list and the contact to apply
                // the result.
                final ContactSource contact = AppInitializer.getDetails().getContact();
                if (DetailsView.getOptionsMenuContactData() == null) {
                    dialog = null;
                    break;
                }
                final List groups = AppInitializer.getContacts().getGroups(true, true, false, false);
                final int size = groups.size();
                final boolean[] states = new boolean[size];
                final CharSequence[] items = new CharSequence[size];
                final Set selectedItems = new HashSet<>();
                for (int i = 0; i < size; i++) {
                    items[i] = ((ContactGroup) groups.get(i)).getTitle();
                    states[i] = ContactsStore.isInGroup(contact, ((ContactGroup) groups.get(i)).getName());
                    if (states[i]) {
                        selectedItems.add(i);
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.details_title_groups);
                builder.setMultiChoiceItems(items, states, new ContactGroupsChoiceListener(this, selectedItems));
                builder.setPositiveButton(R.string.btn_ok, new ContactGroupsOkListener(this, selectedItems, groups, contact));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new ContactGroupsDismissListener(this));
                break;
            }
            case 35: {
                // Speed-dial slot actions: an empty slot offers only adding, a filled one offers
                // replacing or removing. The title is the voice mail text for an empty slot,
                // otherwise the contact's name, or the unknown-contact text when that name is
                // empty.
                final ContactSource contact = PhonePadView.getOptionsMenuContactData();
                final CharSequence[] entries;
                if (contact == null) {
                    entries = new CharSequence[]{
                            AppUtils.getString(R.string.contact_add_to_speed_dial)
                    };
                } else {
                    entries = new CharSequence[]{
                            AppUtils.getString(R.string.contact_replace_speed_dial), AppUtils.getString(R.string.contact_remove_to_speed_dial)
                    };
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                final String title = (contact == null) ? AppUtils.getString(R.string.calls_voice_mail) : contact.getDisplayName(AppPreferences.getNameFormat());
                builder.setTitle(TextUtils.isEmpty(title) ? AppUtils.getString(R.string.calls_unknown_contact) : title);
                builder.setItems(entries, new SpeedDialSlotListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new SpeedDialSlotDismissListener(this));
                break;
            }
            // Confirms deleting a call group.
            case 36: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_call_group_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_calls_delete).setPositiveButton(R.string.btn_ok, new CallGroupDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new CallGroupDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            // Uninstall prompt with uninstall, backup and cancel buttons; it cannot be cancelled.
            case 37: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name).setMessage(R.string.message_trial_uninstall).setNegativeButton(R.string.btn_uninstall, new UninstallListener(this)).setNeutralButton(R.string.btn_backup, new UninstallBackupListener(this)).setPositiveButton(R.string.btn_cancel, new UninstallCancelListener(this)).setCancelable(false).setOnKeyListener(new UninstallKeyListener(this));
                dialog = builder.create();
                break;
            }
            case 38:
            // Contacts-tab group name editor: the OK listener decides between new (38) and rename
            // (40). onPrepareDialog fills in selectedGroup's name or leaves the field empty.
            case 40: {
                final View view = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name).setIcon(android.R.drawable.ic_dialog_info).setView(view);
                if (id == 38) {
                    builder.setPositiveButton(R.string.btn_ok, new NewGroupOkListener(this));
                } else if (id == 40) {
                    builder.setPositiveButton(R.string.btn_ok, new RenameGroupOkListener(this));
                }
                builder.setNegativeButton(R.string.btn_cancel, new GroupNameCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 39: {
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                // Group options in the order actions (4, only when the group has contacts), rename
                // (2, when editable) and delete (3, when deletable). Code 1 has a caption but is
                // not added here. If none apply, the dialog is built with no items.
                final ContactGroup group = ContactsView.getOptionsMenuGroupData();
                if (group == null) {
                    dialog = null;
                    break;
                }
                if (!AppInitializer.getContacts().getGroupContacts(group).isEmpty()) {
                    items.add(Integer.valueOf(4));
                }
                if (AppInitializer.getContacts().canEditGroup(group)) {
                    items.add(Integer.valueOf(2));
                }
                if (AppInitializer.getContacts().canDeleteGroup(group)) {
                    items.add(Integer.valueOf(3));
                }
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(R.string.dialog_group_details));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.dialog_group_name_edit));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.dialog_group_name_delete));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.menu_contacts_group_action));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(group.getTitle());
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new GroupOptionsListener(this, items, group));
                dialog = builder.create();
                dialog.setOnDismissListener(new GroupOptionsDismissListener(this));
                break;
            }
            // Confirms removing the contacts-tab group held in selectedGroup.
            case 41: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_group_delete).setPositiveButton(R.string.btn_ok, new ContactsGroupDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new ContactsGroupDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 42: {
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                // Bulk actions on the selected contacts; an empty selection yields no dialog.
                // Message (1) and email (2) depend on ContactHelper's checks of the selection.
                // Remove-from-group (8) needs every selected contact to be in the selected group,
                // and remove-from-organization (9) needs a writable selected organization.
                final HashSet selectedSet = AppInitializer.getContacts().getSelection();
                final ContactGroup group = AppInitializer.getContacts().getSelectedGroup();
                final Organization organization = AppInitializer.getContacts().getSelectedOrganization();
                if (selectedSet.isEmpty()) {
                    dialog = null;
                    break;
                }
                if (ContactHelper.hasPhoneNumbers(selectedSet)) {
                    items.add(Integer.valueOf(1));
                }
                if (ContactHelper.hasEmails(selectedSet)) {
                    items.add(Integer.valueOf(2));
                }
                items.add(Integer.valueOf(3));
                items.add(Integer.valueOf(4));
                items.add(Integer.valueOf(5));
                if (group != null) {
                    // Starts true for a non-empty set and turns false at the first contact outside
                    // the group. E.g. three selected contacts with one outside leave it false.
                    boolean groupSelected = !selectedSet.isEmpty();
                    for (final Object contact : selectedSet) {
                        if (!ContactsStore.isInGroup((ContactSource) contact, group.getName())) {
                            groupSelected = false;
                            break;
                        }
                    }
                    if (groupSelected) {
                        items.add(Integer.valueOf(8));
                    }
                }
                items.add(Integer.valueOf(6));
                if ((organization != null) && !organization.isReadOnly()) {
                    items.add(Integer.valueOf(9));
                }
                items.add(Integer.valueOf(7));
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(R.string.item_options_menu_message));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.item_options_menu_email));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.item_options_menu_ringtone));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.item_options_menu_photo));
                            break;
                        case 5:
                            entries.add(AppUtils.getString(R.string.item_options_menu_set_group));
                            break;
                        case 6:
                            entries.add(AppUtils.getString(R.string.item_options_menu_set_organization));
                            break;
                        case 7:
                            entries.add(AppUtils.getString(R.string.item_options_menu_delete_contacts));
                            break;
                        case 8:
                            entries.add(AppUtils.getString(R.string.menu_contacts_contact_remove_from_group));
                            break;
                        case 9:
                            entries.add(AppUtils.getString(R.string.menu_contacts_contact_remove_from_company));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title combines the group-action text with the contacts_n format filled with
                // the selection size, e.g. 3.
                final String idsLabel = String.format(AppUtils.getString(R.string.contacts_n), Integer.valueOf(selectedSet.size()));
                builder.setTitle(String.format("%s (%s)", AppUtils.getString(R.string.menu_contacts_group_action), idsLabel));
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new SelectionOptionsListener(this, items, selectedSet, group));
                dialog = builder.create();
                dialog.setOnDismissListener(new SelectionOptionsDismissListener(this));
                break;
            }
            case 43: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_contacts_delete).setPositiveButton(R.string.btn_ok, new ContactsDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new ContactsDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 44: {
                // A group starts ticked only when every selected contact belongs to it; with no
                // selection, all start unticked. selectedItems collects the ticked indexes, and
                // the OK listener also gets the groups and the selection.
                final Set selectedSet = AppInitializer.getContacts().getSelection();
                final List groups = AppInitializer.getContacts().getGroups(true, true, true, false);
                final int size = groups.size();
                final boolean[] states = new boolean[size];
                final CharSequence[] items = new CharSequence[size];
                final Set selectedItems = new HashSet<>();
                for (int i = 0; i < size; i++) {
                    items[i] = ((ContactGroup) groups.get(i)).getTitle();
                    boolean selected = !selectedSet.isEmpty();
                    for (final Object contact : selectedSet) {
                        if (!ContactsStore.isInGroup((ContactSource) contact, ((ContactGroup) groups.get(i)).getName())) {
                            selected = false;
                            break;
                        }
                    }
                    states[i] = selected;
                    if (states[i]) {
                        selectedItems.add(i);
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.details_title_groups);
                builder.setMultiChoiceItems(items, states, new SelectionGroupsChoiceListener(this, selectedItems));
                builder.setPositiveButton(R.string.btn_ok, new SelectionGroupsOkListener(this, selectedItems, groups, selectedSet));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new SelectionGroupsDismissListener(this));
                break;
            }
            case 45: {
                // Five filters in fixed order; the listener maps a click back through the same
                // array.
                final CallFilter[] filters = {
                        CallFilter.ALL_CALLS, CallFilter.OUTGOING_CALLS, CallFilter.INCOMING_CALLS, CallFilter.REJECTED_CALLS, CallFilter.MISSED_CALLS
                };
                final ArrayList items = new ArrayList<>();
                for (int i = 0; i < filters.length; i++) {
                    items.add(AppPreferences.getCallFilterTitle(filters[i]));
                }
                // Stops at the index of the saved filter, e.g. 2 for INCOMING_CALLS, which
                // preselects that entry.
                int itemIndex;
                for (itemIndex = 0; itemIndex < filters.length && filters[itemIndex] != AppPreferences.getCallFilter(); itemIndex++) {
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_phone_history_filter);
                builder.setSingleChoiceItems((CharSequence[]) items.toArray(new CharSequence[items.size()]), itemIndex, new HistoryFilterChoiceListener(this, filters));
                dialog = builder.create();
                dialog.setOnDismissListener(new HistoryFilterDismissListener(this));
                break;
            }
            case 46:
            case 48: {
                // Organization name editor for new (46) or rename (48). onPrepareDialog fills in
                // selectedOrganization's name or leaves the field empty.
                final View organizationView = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                final AlertDialog.Builder organizationBuilder = new AlertDialog.Builder(this);
                organizationBuilder.setTitle(R.string.dialog_organization_name).setIcon(android.R.drawable.ic_dialog_info).setView(organizationView);
                if (id == 46) {
                    organizationBuilder.setPositiveButton(R.string.btn_ok, new NewOrganizationOkListener(this));
                } else if (id == 48) {
                    organizationBuilder.setPositiveButton(R.string.btn_ok, new RenameOrganizationOkListener(this));
                }
                organizationBuilder.setNegativeButton(R.string.btn_cancel, new OrganizationNameCancelListener(this));
                dialog = organizationBuilder.create();
                break;
            }
            case 47: {
                final ArrayList items = new ArrayList<>();
                final ArrayList entries = new ArrayList<>();
                // Organization options, built like the group options: actions (4) when it has
                // contacts, rename (2) when editable, delete (3) when deletable.
                final Organization organization = ContactsView.getOptionsMenuOrganizationData();
                if (organization == null) {
                    dialog = null;
                    break;
                }
                if (!AppInitializer.getContacts().getOrganizationContacts(organization).isEmpty()) {
                    items.add(Integer.valueOf(4));
                }
                if (AppInitializer.getContacts().canEditOrganization(organization)) {
                    items.add(Integer.valueOf(2));
                }
                if (AppInitializer.getContacts().canDeleteOrganization(organization)) {
                    items.add(Integer.valueOf(3));
                }
                final Iterator iterator = items.iterator();
                while (iterator.hasNext()) {
                    switch ((Integer) iterator.next()) {
                        case 1:
                            entries.add(AppUtils.getString(R.string.dialog_organization_details));
                            break;
                        case 2:
                            entries.add(AppUtils.getString(R.string.dialog_organization_name_edit));
                            break;
                        case 3:
                            entries.add(AppUtils.getString(R.string.dialog_organization_delete));
                            break;
                        case 4:
                            entries.add(AppUtils.getString(R.string.menu_contacts_group_action));
                            break;
                        default:
                            break;
                    }
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(organization.getTitle());
                builder.setItems((CharSequence[]) entries.toArray(new CharSequence[entries.size()]), new OrganizationOptionsListener(this, items, organization));
                dialog = builder.create();
                dialog.setOnDismissListener(new OrganizationOptionsDismissListener(this));
                break;
            }
            // Confirms deleting the organization held in selectedOrganization.
            case 49: {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_organization_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_organization_delete).setPositiveButton(R.string.btn_ok, new OrganizationDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new OrganizationDeleteCancelListener(this));
                dialog = builder.create();
                break;
            }
            case 50: {
                // Works on a copy of the selection. Outside selection mode, and when
                // selectedContact is set, it works on that contact alone.
                final Set set = new HashSet<>(AppInitializer.getContacts().getSelection());
                if (!AppInitializer.getContacts().isSelectionMode() && selectedContact != null) {
                    set.clear();
                    set.add(selectedContact);
                }
                // List position 0 is the empty organization, shown as none, followed by the sorted
                // real ones. The entries add a new-organization item in front, so organization i
                // appears at entry i+1.
                final List organizations = new ArrayList<>(ContactsStore.getOrganizations(true, false));
                Collections.sort(organizations, ContactsModel.TITLE_COMPARATOR);
                organizations.add(0, ContactsStore.getEmptyOrganization());
                final int size = organizations.size();
                int currentItem = -1;
                final CharSequence[] entries = new CharSequence[size + 1];
                entries[0] = AppUtils.getString(R.string.menu_contacts_organization_new);
                for (int i = 0; i < size; i++) {
                    entries[i + 1] = (i == 0) ? AppUtils.getString(R.string.details_value_none) : ((Organization) organizations.get(i)).getTitle();
                    boolean selected = !set.isEmpty();
                    for (final Object contact : set) {
                        if (!((Organization) organizations.get(i)).contains((ContactSource) contact)) {
                            selected = false;
                            break;
                        }
                    }
                    // currentItem ends at the last organization containing every contact in the
                    // set. E.g. organizations A and B give the entries new, none, A, B; a contact
                    // only in B checks entry 3, and an empty set leaves -1, so nothing is checked.
                    currentItem = selected ? i + 1 : currentItem;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_organizations);
                builder.setSingleChoiceItems(entries, currentItem, new OrganizationChoiceListener(this, set, organizations));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                // The dismiss listener also receives this dialog's id.
                dialog.setOnDismissListener(new OrganizationChoiceDismissListener(this, id));
                break;
            }
            case 51: {
                final View simView = getLayoutInflater().inflate(R.layout.dialog_dualsim_choose, null);
                // savedSim pairs the requested SIM slot, which preselects the selector, with a
                // text. The save checkbox is hidden unless DUAL_SIM_USE_RULES is on and that text
                // is not empty.
                final Pair savedSim = ContactHelper.getSimRequest();
                final DualSIMSelector2View simSelector = (DualSIMSelector2View) simView.findViewById(R.id.sim);
                simSelector.setup(SelectorLayout.DUAL, (SimSlot) savedSim.first);
                final CheckBox checkBox = (CheckBox) simView.findViewById(R.id.save);
                if (!AppPreferences.isEnabled(SettingKey.DUAL_SIM_USE_RULES) || TextUtils.isEmpty((CharSequence) savedSim.second)) {
                    checkBox.setVisibility(View.GONE);
                }
                final AlertDialog.Builder simBuilder = new AlertDialog.Builder(this);
                simBuilder.setTitle(R.string.prefs_dual_sim_choose);
                simBuilder.setView(simView);
                dialog = simBuilder.create();
                dialog.setOnDismissListener(new DualSimDismissListener(this));
                // The selection listener gets the checkbox, the request pair and the built dialog.
                simSelector.setSelector(new DualSimSelectListener(this, checkBox, savedSim, dialog));
                break;
            }
            default:
                // Unknown ids fall back to the framework default, which returns null.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning false for an empty menu stops the framework from showing it.
        populateMenu(menu);
        return (menu.size() != 0) ? super.onCreateOptionsMenu(menu) : false;
    }

    @Override
    protected void onDestroy() {
        // Detaches the running task so it no longer reports to this destroyed instance. After a
        // rotation the task was already detached and retained, and the new instance reattaches it.
        super.onDestroy();
        AppUtils.onLifecycle(LifecycleEvent.ON_DESTROY, this);
        if (currentTask != null) {
            currentTask.setListener((TaskListener) null);
            currentTask = null;
        }
    }

    @Override
    public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
        // A long press on back saves the phone screen state and finishes the activity, even with
        // KEEP_IN_MEMORY on; other keys go to the framework.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PhoneScreen.saveState();
            finish();
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // An intent delivered to a running instance goes through the same handling as the launch
        // intent.
        handleIntent(intent);
        AppUtils.onLifecycle(LifecycleEvent.ON_NEW_INTENT, this);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Shows the visible screen again before acting on the chosen item.
        AppInitializer.showScreen(AppInitializer.getVisibleScreen(), true);
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_main_options:
                AppInitializer.openOptions(this);
                break;

            case R.id.menu_main_wallpaper:
                showDialog(4);
                break;

            case R.id.menu_main_group_add:
                // Contacts must be loaded before a group can be built from them, so the first
                // selection only starts a loader, and onTaskFinished then continues with
                // resolveGroupImport. With contacts loaded, importable groups lead to choice
                // dialog 9; without any, an empty group is created.
                if (!AppInitializer.getContacts().isLoaded()) {
                    final ContactsLoaderTask task = new ContactsLoaderTask(null);
                    task.setListener(this);
                    currentTask = task.execute((Object[]) new Void[0]);
                    break;
                }

                if (AppInitializer.getContacts().hasImportableGroups()) {
                    showDialog(9);
                    break;
                }
                createGroupWithContacts(-1, null);
                break;

            case R.id.menu_main_group_edit:
                AppInitializer.getFavorites().setMode(FavoritesMode.GROUP_EDIT, true);
                break;

            case R.id.menu_main_group_delete:
                showDialog(3);
                break;

            case R.id.menu_main_group_move:
                AppInitializer.getFavorites().moveGroup();
                break;

            case R.id.menu_contacts_group_new:
                // null marks a new group. The rename and remove items below store the currently
                // selected group, and dialogs 38, 40 and 41 and their prepare step read it.
                selectedGroup = null;
                showDialog(38);
                break;

            case R.id.menu_contacts_group_rename:
                selectedGroup = AppInitializer.getContacts().getSelectedGroup();
                showDialog(40);
                break;

            case R.id.menu_contacts_group_remove:
                selectedGroup = AppInitializer.getContacts().getSelectedGroup();
                showDialog(41);
                break;

            case R.id.menu_contacts_organization_new:
                // Organization counterpart of the group items: null for new, the selected
                // organization for rename (48) and remove (49).
                selectedOrganization = null;
                showDialog(46);
                break;

            case R.id.menu_contacts_organization_rename:
                selectedOrganization = AppInitializer.getContacts().getSelectedOrganization();
                showDialog(48);
                break;

            case R.id.menu_contacts_organization_remove:
                selectedOrganization = AppInitializer.getContacts().getSelectedOrganization();
                showDialog(49);
                break;

            case R.id.menu_contacts_group_action:
                AppInitializer.getContacts().setSelectionMode(true, true);
                break;

            case R.id.menu_contacts_contact_add:
                // Request code 9 routes the picker's result to the code 9 case in
                // onActivityResult.
                AppInitializer.getContacts().pickContacts(this, 9);
                break;

            case R.id.menu_contacts_contact_new:
                AppInitializer.createContact(this);
                break;

            case R.id.menu_contacts_sync:
                final Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                // Limits the sync settings screen to the contacts authority.
                intent.putExtra("authorities", new String[]{"com.android.contacts"});
                AppUtils.launch(this, intent);
                break;

            case R.id.menu_details_contact_appointment:
                AppInitializer.getDetails().createAppointment(this);
                break;

            case R.id.menu_details_contact_delete:
                selectedContact = AppInitializer.getDetails().getContact();
                showDialog(24);
                break;

            case R.id.menu_details_contact_edit:
                AppInitializer.getDetails().edit(this);
                break;

            case R.id.menu_details_contact_system:
                AppInitializer.getDetails().openInSystem(this);
                break;

            case R.id.menu_details_contact_share:
                selectedContact = AppInitializer.getDetails().getContact();
                showDialog(23);
                break;

            case R.id.menu_details_contact_new:
                // Only a call group supplies a number to create the contact with.
                if (AppInitializer.getDetails().getCallGroup() != null) {
                    AppInitializer.createContactWithNumber(this, AppInitializer.getDetails().getCallEntry().getNumber(), false);
                }
                break;

            case R.id.menu_details_contact_label:
                showDialog(20);
                break;

            case R.id.menu_phone_copy:
                AppUtils.copyToClipboard(AppInitializer.getPhone().getNumber(true));
                AppUtils.showToast((CharSequence) AppUtils.getString(R.string.message_copy_successfull), true);
                break;

            case R.id.menu_phone_paste:
                final String clipText = AppUtils.getClipboardText();
                // The clipboard text is normalized before it is inserted into the pad.
                AppInitializer.getPhone().insertNumber(ContactLookup.normalizeNumber(clipText), true);
                break;

            case R.id.menu_phone_speed_dial:
                AppInitializer.getPhone().setTab(PhoneTab.SPEED_DIAL, true);
                break;

            case R.id.menu_phone_call_history:
                AppInitializer.getPhone().setTab(PhoneTab.CALL_HISTORY, true);
                break;

            case R.id.menu_phone_clear_history:
                AppInitializer.getPhone().clearHistory(true, true);
                break;

            case R.id.menu_phone_history_filter:
                showDialog(45);
                break;

            case R.id.menu_group_cover_size:
                showDialog(11);
                break;

            case R.id.menu_group_cover_text:
                showDialog(12);
                break;

            case R.id.menu_group_contacts_sort:
                AppInitializer.getFavorites().sortContacts(AppInitializer.getFavorites().getGroupInfo(AppInitializer.getFavorites().getCurrentGroup()));
                break;

            default:
                // Unknown items go to the framework, and its result is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppUtils.onLifecycle(LifecycleEvent.ON_PAUSE, this);
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
            case 1:
            case 2: {
                final EditText editText = (EditText) dialog.findViewById(R.id.edit_group_name);
                final String text = AppInitializer.getFavorites().getGroupInfo(AppInitializer.getFavorites().getCurrentGroup()).getName();
                editText.setText(text);
                editText.setSelection(text.length());
                break;
            }

            case 21: {
                final EditText edit = (EditText) dialog.findViewById(R.id.edit_group_name);
                // With no face, the label field starts empty.
                final String label = (AppInitializer.getDetails().getFace() == null) ? "" : AppInitializer.getDetails().getFace().getLabel();
                edit.setText(label);
                edit.setSelection(label.length());
                break;
            }

            case 30: {
                final ContactSource contact = AppInitializer.getDetails().getContact();
                final Pair selectedData = DetailsView.getOptionsMenuContactData();
                final EditText entry = (EditText) dialog.findViewById(R.id.edit_contact_field);
                final String fieldText = ContactHelper.getFieldText(contact, (DetailField) selectedData.first, ((Integer) selectedData.second).intValue(), false);
                entry.setText(fieldText);
                entry.setSelection(fieldText.length());
                break;
            }

            case 38:
            case 40: {
                final EditText editGroupText = (EditText) dialog.findViewById(R.id.edit_group_name);
                final String groupText = (selectedGroup == null) ? "" : selectedGroup.getName();
                editGroupText.setText(groupText);
                editGroupText.setSelection(groupText.length());
                break;
            }

            case 46:
            case 48: {
                final EditText editCompanyText = (EditText) dialog.findViewById(R.id.edit_group_name);
                final String companyText = (selectedOrganization == null) ? "" : selectedOrganization.getName();
                editCompanyText.setText(companyText);
                editCompanyText.setSelection(companyText.length());
                break;
            }

            default:
                break;
        }

        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Rebuilds the menu on each opening, so it matches state that changed since the menu was
        // created.
        populateMenu(menu);
        return (menu.size() != 0) ? super.onPrepareOptionsMenu(menu) : false;
    }

    @Override
    protected void onRestoreInstanceState(final Bundle in) {
        // Restores the pending capture path saved under "UriImage", so a result that arrives after
        // the process was recreated still finds its file.
        final String path = in.getString("UriImage");
        imageUri = (path == null) ? null : Uri.fromFile(new File(path));
        super.onRestoreInstanceState(in);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onLifecycle(LifecycleEvent.ON_RESUME, this);
        // Clears the stored intent once resumed, so getIntent() in this instance returns null
        // instead of an intent handleIntent already processed.
        setIntent(null);
        updateFullscreen();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Detaches the task before handing it to the next instance, which reattaches in onCreate;
        // with no task, null is returned.
        if (currentTask != null) {
            currentTask.setListener((TaskListener) null);
        }
        return currentTask;
    }

    @Override
    protected void onSaveInstanceState(final Bundle out) {
        // Only a pending path is saved. With none, the key is absent and onRestoreInstanceState
        // sets imageUri to null.
        if (imageUri != null) {
            out.putString("UriImage", imageUri.getPath());
        }
        super.onSaveInstanceState(out);
    }

    @Override
    public boolean onSearchRequested() {
        AppUtils.onLifecycle(LifecycleEvent.ON_SEARCH_REQUESTED, this);
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppUtils.onLifecycle(LifecycleEvent.ON_START, this);

        // Shows the rate prompt when License reports it due and the license status is neither 6
        // nor 0. onRatePromptShown is recorded first, and removeDialog forces a freshly built
        // dialog 18.
        if (License.isRatePromptDue() && (License.getLicenseStatus() != 6) && (License.getLicenseStatus() != 0)) {
            License.onRatePromptShown();
            removeDialog(18);
            showDialog(18);
        }

        // Applies the orientation preference each time the activity starts.
        setRequestedOrientation(AppPreferences.getOrientation().getValue());
        scheduleDeferredAction(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.onLifecycle(LifecycleEvent.ON_STOP, this);

        // Drops every cached dialog id from 1 to 51, so the next showing rebuilds each one with
        // current data. Dialogs whose titles, checked items or item lists are read at build time
        // rely on this.
        for (int i = 1; i <= 51; i++) {
            removeDialog(i);
        }

        // The flag is lowered before the launch, so only one relaunch follows each call log
        // opening.
        if (restartOnStop) {
            restartOnStop = false;
            final Intent intent = new Intent();
            intent.setClass(this, XPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            AppUtils.launch(AppUtils.getContext(), intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onTaskFinished(final BackgroundTask task) {
        // Removes the progress dialog and forgets the task before picking the follow-up by task
        // type.
        removeDialog(17);
        currentTask = null;

        if (task instanceof PrepareTask) {
            scheduleDeferredAction(true);
        } else if (task instanceof GroupImportTask) {
            AppInitializer.getFavorites().setMode(FavoritesMode.GROUP_EDIT, true);
        } else if (task instanceof ContactsLoaderTask) {
            // A successful load on a first-time initialization offers restoring (dialog 19) when a
            // backup is found in the backup folder and the version is not full; otherwise it
            // imports all groups. Later loads go through resolveGroupImport(false), and a failed
            // load does nothing more.
            if (((ContactsLoaderTask) task).isSuccessful()) {
                if (AppInitializer.getInitState() == InitState.INITIALIZED_FIRST_TIME) {
                    if (Backup.find(AppPreferences.backupFolder) != null && !License.isFullVersion()) {
                        showDialog(19);
                    } else {
                        resolveGroupImport(true);
                    }
                } else {
                    resolveGroupImport(false);
                }
            }
        } else if (task instanceof LicenseCheckTask) {
            // After a license check, the deferred action is scheduled again only for a full
            // version.
            if (License.isFullVersion()) {
                scheduleDeferredAction(false);
            }
        } else if (task instanceof UpdateTask) {
        }
    }

    @Override
    public void onTaskStarted(final BackgroundTask task) {
        // Each task start shows progress dialog 17; since it is cached, a second start while it is
        // showing reuses the same dialog.
        showDialog(17);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private void updateFullscreen() {
        // Touches the window only when the preference differs from the applied state; it then
        // flips the tracked flag and swaps the two window flags. E.g. tracked false with the
        // preference on: fullscreen becomes true, FLAG_FORCE_NOT_FULLSCREEN is cleared,
        // FLAG_FULLSCREEN is added and the view lays out again. Called from onCreate, onResume and
        // onConfigurationChanged.
        if (fullscreen != AppPreferences.isFullscreen()) {
            fullscreen = !fullscreen;
            if (fullscreen) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            contentView.requestLayout();
        }
    }
}
