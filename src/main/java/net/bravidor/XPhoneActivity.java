/*
 * Runs the app's main screen: it builds the root layout and the status bar tint, routes each
 * incoming intent, fills the options menu for the current tab and builds the numbered dialogs that
 * showDialog asks for. Most screen state lives in MainController; the activity keeps only pending
 * values (contact, group, organization, call, field choices) that a menu item or
 * resolveContactAction stores before calling showDialog, and that the dialog's listeners, all
 * built with this activity, read back afterwards. Long work runs as ListenableTask objects:
 * onTaskStarted shows progress dialog 17, onTaskFinished removes it and picks the next step by
 * task type, and a running task is handed to the next instance across a configuration change.
 * Camera, gallery, crop and ringtone pickers return through onActivityResult keyed by request
 * code, with imageUri naming the temporary file and surviving in the saved instance state.
 */
package net.bravidor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.PopupMenu;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.bravidor.BaseActivity.AnalyticsAppCompatActivity;
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.AvatarSize;
import net.bravidor.contact.Category;
import net.bravidor.controller.ChoicePolicy;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.ContactEntry;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.CoverTextPosition;
import net.bravidor.contact.DetailsPage;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.FavoriteEntry;
import net.bravidor.contact.FavoritesGroup;
import net.bravidor.contact.FavoritesManager;
import net.bravidor.contact.FieldType;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.InitState;
import net.bravidor.contact.MainController;
import net.bravidor.contact.Option;
import net.bravidor.contact.PhonepadController;
import net.bravidor.contact.ScreenMode;
import net.bravidor.contact.SimPolicy;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.TouchAction;
import net.bravidor.contact.ViewMode;
import net.bravidor.contact.MainTab;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ArrayUtils;
import net.bravidor.util.BackupManager;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CallItem;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.ImageCache;
import net.bravidor.util.LifecycleEvent;
import net.bravidor.util.ListenableTask;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.util.PhoneItem;
import net.bravidor.util.ScreenInfo;
import net.bravidor.util.SearchResult;
import net.bravidor.util.StoreType;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.TaskListener;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.TrialManager;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.marks.MarksData;
import net.bravidor.view.MainLayout;
import net.bravidor.view.SystemBarTint;
import net.bravidor.view.contacts.ContactListView;
import net.bravidor.view.details.DetailsView;
import net.bravidor.view.phonepad.DialPadView;
import net.bravidor.view.phonepad.PhonepadListView;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.module.assistant.business.CardBusiness;
import net.bravidor.module.assistant.config.AssistantPaths;
import net.bravidor.module.assistant.event.AdEvent;

import org.greenrobot.eventbus.EventBus;

import bravidor.xphonefree.R;

/**
 * Implementing TaskListener makes this activity the listener of the tasks it starts. The popup
 * menu's item clicks go through onMenuItemClick to onOptionsItemSelected, so the overflow popup
 * and the system options menu share one handler.
 */
public class XPhoneActivity extends AnalyticsAppCompatActivity implements TaskListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Static, so it can be set before this instance resumes. onResume clears it, sets
     * relaunchOnStop and finishes, so the following onStop starts a fresh instance of this
     * activity.
     */
    public static boolean closeOnResume = false;

    private static boolean launchedFlag = false;
    /**
     * Static so the request survives into whichever instance is stopped next. launchCallLogApp and
     * the closeOnResume path in onResume set it; onStop clears it and starts a new instance in a
     * new task.
     */
    private static boolean relaunchOnStop = false;

    /**
     * Temporary JPEG file that a camera, gallery or crop launch writes to. It is set before the
     * launch, read and cleared in onActivityResult, and saved under "UriImage" in
     * onSaveInstanceState, so it survives the activity being recreated while the picker is open.
     */
    private Uri imageUri;
    /**
     * Calendar of the last day this activity saw; onResume compares the day of year and the year
     * against it to detect that a day has passed.
     */
    private Calendar lastDate;
    /**
     * Whether the full-screen window flags are currently applied. It starts false and applyTheme
     * flips it only when it differs from AppSettings.isFullScreen(), so the flags and padding
     * change once per setting change rather than on every call.
     */
    private boolean statusBarHidden;

    private MainLayout contentLayout;
    private SystemBarTint statusBarView;
    /**
     * Candidate (data kind, index) pairs for one contact action, rebuilt by resolveContactAction
     * on each call. Dialog 52 draws one row per pair, in list order.
     */
    private ArrayList<Pair<DataKind, Integer>> pendingChoices = new ArrayList<>();

    /**
     * Call entry whose action is waiting; null when the action started from a contact rather than
     * from the call log. Dialogs 52 and 53 mark the row whose phone index equals its position.
     */
    private CallEntry pendingCall;
    /**
     * Package-private, like the pending fields after it, because the dialog listeners built with
     * this activity sit in the same package and read them when the user answers. Each menu path
     * sets the field it needs just before calling showDialog.
     */
    Contact pendingContact;
    ContactGroup pendingGroup;
    CallItem pendingOrganization;
    TapAction pendingAction;
    SwipeAction pendingSecondaryAction;
    /**
     * Task most recently started, or null. It is set from the value start() returns, detached and
     * returned by onRetainCustomNonConfigurationInstance, and reattached in onCreate of the next
     * instance.
     */
    ListenableTask<?, ?, ?> currentTask;
    /**
     * Created in onCreate; used there to run MarksRefreshRunnable one second after creation.
     */
    Handler handler;

    /**
     * Index into MainController.getContactList().getSections() that dialog 10 reads for its title
     * and names, so it must hold a valid section index before showDialog(10).
     */
    int selectedGroupIndex;
    private Menu optionsMenu;

    /**
     * Lets the user pick an image from a gallery app and crop it to outputX by outputY, writing
     * the result to a new file in external storage; the result returns through onActivityResult
     * under requestCode. The aspect extras are half of each output size, which keeps the same
     * ratio: 600 by 400 gives an aspect of 300 to 200, that is 3 to 2.
     */
    final void pickCroppedImage(int requestCode, int avatarSize, int outputX, int outputY) {
        Uri mImageUri = null;
        // Without mounted external storage no file URI is built, mImageUri stays null and the user
        // only sees a toast; no picker opens.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The name holds the current milliseconds and the compress format name, giving for
            // example tmp_img_1400000000000.JPEG, so two launches in different milliseconds never
            // share a file.
            mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_img_" + String.valueOf(System.currentTimeMillis()) + "." + Bitmap.CompressFormat.JPEG.toString()));
        }
        if (mImageUri == null) {
            AppHelper.showToast(AppHelper.getString(R.string.sdcard_not_available), true);
        } else {
            // Stored before the launch so onActivityResult, or a recreated instance through the
            // saved state, can find the file the picker writes.
            imageUri = mImageUri;
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            intent.putExtra("aspectX", outputX / 2);
            intent.putExtra("aspectY", outputY / 2);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("scale", true);
            intent.putExtra("scaleUpIfNeeded", true);
            // With return-data false the cropped image is expected in the file given by
            // EXTRA_OUTPUT rather than as a bitmap in the result intent.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            // The controller is marked inactive only when a picker actually started; when no app
            // can handle the intent the screen stays active.
            if (AppHelper.startActivityForResultSafe(this, intent, requestCode)) {
                MainController.setActive(false);
            }
        }
    }

    /**
     * -1 means no import: one default favorites group is added, edit mode starts and dialog 1 asks
     * for its name. Any other count starts a GroupCreateTask, and onTaskFinished switches to edit
     * mode when it ends.
     */
    void applyGroupSelection(int contactsCount, List<Integer> groupsSelection) {
        if (contactsCount == -1) {
            // requireNonNull throws a NullPointerException at once if the group manager is
            // missing, before a group is built around it.
            FavoritesGroup g = new FavoritesGroup(Objects.requireNonNull(MainController.getGroupManager()));
            g.setCaption(AppHelper.getString(R.string.group_default));
            MainController.getGroupManager().addGroup(g);
            // Edit mode is entered before dialog 1 opens, so the new group is already on screen in
            // edit mode while its name is asked for; onPrepareDialog fills the dialog's field with
            // the current group's caption.
            MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
            showDialog(1);
        } else {
            // The listener must be set before start(), because onTaskStarted shows progress dialog
            // 17 and onTaskFinished later switches to group edit mode.
            GroupCreateTask task = new GroupCreateTask(contactsCount, groupsSelection);
            task.setListener(this);
            currentTask = task.start();
        }
    }

    /**
     * Decides what an intent asks the screen to do. MAIN, or DIAL without data, only shows the
     * screen; a call log VIEW shortly after certain phone state times hides or closes the
     * activity; a contact VIEW opens the contact; any other intent with data puts its number into
     * the phone pad. A null intent is ignored entirely.
     */
    private void handleIntent(Intent intent) {
        if (intent == null)
            return;
        // Stored as the current intent so later getIntent calls see it; onResume clears it again
        // with setIntent(null).
        setIntent(intent);
        String action = intent.getAction();
        // Runs for every intent handled here, including the one from onCreate, before the action
        // is looked at.
        runStartupCheck();
        if (action != null) {
            // Because && binds tighter than ||, this reads as MAIN, or DIAL with no data; a DIAL
            // intent that carries a number falls through to the phone pad code at the end.
            if (action.equals(Intent.ACTION_MAIN) || action.equals(Intent.ACTION_DIAL) && intent.getData() == null) {
                // Nothing to do, just show the main screen
                return;
            }
            if (action.equals(Intent.ACTION_VIEW)) {
                String mime = intent.resolveType(this);
                if (TextUtils.equals(mime, CallLog.Calls.CONTENT_TYPE)) {
                    // The two times come from XPhoneReceiverPhoneStates and are compared against
                    // now in milliseconds.
                    long loc = XPhoneReceiverPhoneStates.getLocTime(this);
                    long lic = XPhoneReceiverPhoneStates.getLicTime(this);
                    long now = System.currentTimeMillis();
                    // Parsed as (recent first time and HIDE_APPLICATION enabled) or recent second
                    // time, with recent meaning less than 5000 ms ago. With the first time at
                    // 10:00:00.000 and now at 10:00:03.000 the gap is 3000 ms, so the activity
                    // leaves when hiding is enabled.
                    if (now - loc < 5000 && AppSettings.isEnabled(PrefKey.HIDE_APPLICATION) || now - lic < 5000) {
                        // With KEEP_IN_MEMORY the task only moves to the back, keeping this
                        // instance alive; otherwise the activity finishes.
                        if (AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY)) {
                            moveTaskToBack(true);
                        } else {
                            finish();
                        }
                        return;
                    }
                } else if (intent.getData() != null && (TextUtils.equals(mime, Contacts.CONTENT_ITEM_TYPE) || TextUtils.indexOf(intent.getDataString(), Contacts.CONTENT_URI.toString()) != -1)) {
                    // The bare Contacts URI names no single contact, so it opens nothing and the
                    // intent still ends here.
                    if (!TextUtils.equals(intent.getDataString(), Contacts.CONTENT_URI.toString())) {
                        MainController.openContactUri(intent.getData());
                    }
                    return;
                }
            }
        }
        // getNumberFromIntent may throw on data it cannot read; the exception is swallowed,
        // leaving the phone pad's digits as they were.
        try {
            if (intent.getData() != null) {
                MainController.getPhonePad().setInitialDigits(PhoneNumberUtils.getNumberFromIntent(intent, this));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the menu and inflates the resource for the current tab and mode, enabling or
     * disabling items from live state. onCreateOptionsMenu and onPrepareOptionsMenu both call it,
     * so the menu is rebuilt each time it opens; when it leaves the menu empty those callers
     * return false and no menu appears.
     */
    void buildOptionsMenu(Menu menu) {
        menu.clear();
        switch (MainController.getTab()) {
            case PHONEPAD:
                final PhonepadController controller = MainController.getPhonePad();
                // In selection mode the phone pad gets no menu at all, so the menu stays empty and
                // is not shown.
                if (!controller.isSelectionMode()) {
                    if (controller.getMode() == ScreenMode.CALL_HISTORY) {
                        getMenuInflater().inflate(R.menu.phone, menu);
                        // Paste is enabled only when the clipboard holds text, copy only when the
                        // pad has digits, and clearing history only when at least one call is
                        // visible.
                        menu.findItem(R.id.menu_phone_paste).setEnabled(AppHelper.getClipboardText() != null);
                        menu.findItem(R.id.menu_phone_copy).setEnabled(MainController.getPhonePad().getFormattedDigits(true).length() != 0);
                        menu.findItem(R.id.menu_phone_clear_history).setEnabled(!controller.collectVisibleCalls().isEmpty());
                    } else {
                        getMenuInflater().inflate(R.menu.phone_speed_dial, menu);
                    }
                }
                return;
            case CONTACTS:
                final ContactListFilter filter = MainController.getContactList();
                if (!filter.isSelectionMode()) {
                    if (filter.getViewType() == ContactSource.CONTACTS) {
                        getMenuInflater().inflate(R.menu.contacts, menu);
                    } else if (filter.getViewType() == ContactSource.GROUPS) {
                        // A selected group shows its own menu; with no group selected the list of
                        // groups shows the groups menu.
                        if (filter.getSelectedGroup() != null) {
                            getMenuInflater().inflate(R.menu.contacts_group, menu);
                            // A group whose title is empty stands for all contacts, so adding to
                            // it, renaming it and removing it are disabled.
                            final boolean allGroup = filter.getSelectedGroup().isTitleEmpty();
                            menu.findItem(R.id.menu_contacts_contact_add).setEnabled(!allGroup);
                            menu.findItem(R.id.menu_contacts_group_rename).setEnabled(!allGroup);
                            menu.findItem(R.id.menu_contacts_group_remove).setEnabled(!allGroup);
                        } else {
                            getMenuInflater().inflate(R.menu.groups, menu);
                        }
                    } else if (filter.getViewType() == ContactSource.ORGANIZATIONS) {
                        if (filter.getSelectedOrganization() != null) {
                            getMenuInflater().inflate(R.menu.contacts_organization, menu);
                            // Likewise, the unassigned organization cannot take new members, be
                            // renamed or be removed.
                            final boolean noOrgName = filter.getSelectedOrganization().isUnassigned();
                            menu.findItem(R.id.menu_contacts_contact_add).setEnabled(!noOrgName);
                            menu.findItem(R.id.menu_contacts_organization_rename).setEnabled(!noOrgName);
                            menu.findItem(R.id.menu_contacts_organization_remove).setEnabled(!noOrgName);
                        } else {
                            getMenuInflater().inflate(R.menu.organizations, menu);
                        }
                        // Looked up only on the organizations view; findItem returns null when the
                        // inflated resource has no such item, hence the check. The item is hidden
                        // under a dark theme.
                        MenuItem wallpaperItem = menu.findItem(R.id.menu_main_wallpaper);
                        if (wallpaperItem != null) {
                            wallpaperItem.setVisible(!ThemeResources.isDark());
                        }
                    }
                } else if (!filter.getSelectedContacts().isEmpty()) {
                    showDialog(42);
                }
                return;
            case FAVORITES:
                MenuInflater mi = getMenuInflater();
                // Every branch of this inner switch returns, so control never falls through into
                // the DETAILS case; modes other than GROUP_EDIT, NORMAL and SELECT leave the menu
                // empty.
                switch (MainController.getGroupManager().getMode()) {
                    default:
                        return;
                    case GROUP_EDIT:
                        mi.inflate(R.menu.favorites_group, menu);
                        return;
                    case NORMAL:
                    case SELECT:
                        mi.inflate(R.menu.main, menu);
                        // Deleting needs more than one group, and moving needs a group below the
                        // current one, as the group manager reports.
                        menu.findItem(R.id.menu_main_group_delete).setEnabled(MainController.getGroupManager().hasMultipleGroups());
                        menu.findItem(R.id.menu_main_group_move).setEnabled(MainController.getGroupManager().canMoveGroupDown());
                        return;
                }
            case DETAILS:
                // On the information page the menu depends on what is shown: a contact gets the
                // face menu when it has a favorites entry and the plain one otherwise, a bare
                // phone list gets the phone menu, and neither leaves the menu empty.
                if (MainController.getDetailsPanel().getPage() == DetailsPage.INFORMATION) {
                    // The analytics event is sent each time the menu is built, not only when an
                    // item is chosen.
                    AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_hold", "contact detail-call history");
                    final MenuInflater inflater = this.getMenuInflater();
                    if (MainController.getDetailsPanel().getContact() != null) {
                        inflater.inflate(MainController.getDetailsPanel().getAvatar() == null ? R.menu.details_contact : R.menu.details_contact_face, menu);
                    } else if (MainController.getDetailsPanel().getPhoneList() != null) {
                        inflater.inflate(R.menu.details_contact_phone, menu);
                    }
                } else if (!MainController.getPhonePad().isSelectionMode()) {
                    AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_hold", "call history-contact details");
                    final MenuInflater mi1 = getMenuInflater();
                    mi1.inflate(MainController.getDetailsPanel().getContact() == null ? R.menu.details_history_phone : R.menu.details_history_contact, menu);
                    menu.findItem(R.id.menu_phone_clear_history).setEnabled(MainController.getDetailsPanel().getPhoneList() != null);
                }
        }
    }

    /**
     * Checks whether the net.bravidor package is installed
     *
     * @return boolean - true if the package is installed
     */
    public static boolean isPackageInstalled() {
        boolean installed = true;
        try {
            PackageManager pm = AppHelper.getContext().getPackageManager();
            // GET_ACTIVITIES only adds activity data to the result. The result is ignored: only
            // whether the lookup throws, which PackageManager does for a missing package, decides
            // the answer.
            pm.getPackageInfo("net.bravidor", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Sets the theme, then brings the window flags, layout padding and status bar tint in line
     * with the full-screen setting. Called from onCreate, onResume and onConfigurationChanged.
     */
    private void applyTheme() {
        setTheme(ThemeResources.isTransparent() ? R.style.BraviDorThemeDarkNoTitle : R.style.BraviDorThemeLightNoTitle);
        // Runs only when the stored state differs from the setting. On a fresh start
        // statusBarHidden is false, so with full screen off nothing toggles and the padding that
        // onCreate added stays; with full screen on, the flags switch and the padding drops to
        // zero.
        if (statusBarHidden != AppSettings.isFullScreen()) {
            statusBarHidden = !statusBarHidden;
            if (statusBarHidden) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                contentLayout.setPadding(0, 0, 0, 0);
                if (statusBarView != null) {
                    statusBarView.setStatusBarVisible(false);
                }
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (statusBarView != null) {
                    // The top padding equals the status bar height, so the content starts below
                    // the translucent bar; without a tint view, below KitKat, padding and tint are
                    // left alone.
                    contentLayout.setPadding(0, statusBarView.getConfig().getStatusBarHeight(), 0, 0);
                    statusBarView.setStatusBarVisible(true);
                }
            }

            // Padding and flag changes take effect on the next layout pass, which this forces.
            contentLayout.requestLayout();
        }
        if (statusBarView != null) {
            // The tint colour is reapplied on every call, even without a toggle, so a theme change
            // recolours the bar.
            statusBarView.setStatusBarColor(ThemeResources.getCurrentTheme().getMainColor());
        }
    }

    /**
     * Opens the camera to take a photo into a new temporary JPEG file, named as in
     * pickCroppedImage; the result returns through onActivityResult under requestCode. The extras
     * ask for a square 300 by 300 image, 1 to 1, and also for returned data.
     */
    void safelyLaunchCamera(int requestCode) {
        Uri mImageUri = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_img_" + String.valueOf(System.currentTimeMillis()) + "." + Bitmap.CompressFormat.JPEG.toString()));
        }
        // Without mounted external storage there is nowhere to write the photo, so only a toast
        // appears and no camera is launched.
        if (mImageUri == null) {
            AppHelper.showToast(AppHelper.getString(R.string.sdcard_not_available), true);
        } else {
            imageUri = mImageUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            intent.putExtra("return-data", true);
            if (AppHelper.startActivityForResultSafe(this, intent, requestCode)) {
                MainController.setActive(false);
            }
        }
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, so the window draws under the status bar;
     * onCreate calls it with true on KitKat and later and then pads the layout by the bar height
     * so content is not covered.
     */
    private void setFullscreen(boolean makeFullscreen) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (makeFullscreen) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(winParams);
    }

    /**
     * Starts a fresh MissedCallsFeedbackTask for each intent that handleIntent processes.
     */
    private void runStartupCheck() {
        new MissedCallsFeedbackTask(this, false).start();
    }

    /**
     * true clears the group ids. false creates one default group directly when there are no
     * contact sections, or offers the sections in dialog 16.
     */
    final void promptGroupSelection(boolean clearGroupIds) {
        if (clearGroupIds) {
            MainController.setGroupIds(null);
        } else if (MainController.getContactList().getSections().isEmpty()) {
            applyGroupSelection(-1, null);
        } else {
            showDialog(16);
        }
    }

    /**
     * Opens another app's call log. It marks missed calls as read, finds the activities that can
     * view the call log type, and prefers the first system app not belonging to this package; if
     * none qualifies, the last app in the list is used. Any exception, for example from a missing
     * handler, is swallowed.
     */
    final void launchCallLogApp() {
        MissedCallNotifier.markCallsRead();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW).setType(CallLog.Calls.CONTENT_TYPE);
            String packageHandler = null;
            List<ResolveInfo> apps = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String packageName = AppHelper.getPackageName2();
            ResolveInfo app = null;
            // packageHandler follows app on every pass, so both always describe the same entry.
            // With [this app, system dialer] the loop stops at the dialer; with [this app, another
            // non-system app] it ends on the other app.
            for (ResolveInfo ri : apps) {
                app = ri;
                packageHandler = app.activityInfo.packageName;
                // Prefer a system app other than this one
                if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        && !packageHandler.startsWith(packageName)) {
                    break;
                }
            }
            // An empty query result leaves app null and nothing is launched.
            if (app == null) {
                return;
            }
            intent.setComponent(new ComponentName(packageHandler, app.activityInfo.name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Set before launching so that when this activity stops under the call log, onStop
            // starts a new instance of it in a new task.
            relaunchOnStop = true;
            AppHelper.startActivitySafe(AppHelper.getContext(), intent);
            // Together with FLAG_ACTIVITY_NO_ANIMATION this removes the transition animation.
            overridePendingTransition(0, 0);

        } catch (Exception ignored) {
        }
    }

    /**
     * On the details tab the shown contact's photo is replaced by a null image; on other tabs each
     * selected contact's photo is, and then selection mode ends. Each is done by calling
     * ImageCache.decodeAndStore with null image arguments.
     */
    final void removeSelectedPhotos() {
        if (MainController.getTab() == MainTab.DETAILS) {
            ImageCache.decodeAndStore(MainController.getDetailsPanel().getContact(), null, null);
        } else {
            for (Contact contact : MainController.getContactList().getSelectedContacts()) {
                ImageCache.decodeAndStore(contact, null, null);
            }
            MainController.getContactList().setSelectionMode(false, true);
        }
    }

    /**
     * The three items are in a fixed order, and WallpaperChoiceListener gets the clicked position,
     * so reordering them changes what each choice does.
     */
    public Dialog createPhotoSourceDialog(int dialogTitle) {
        String[] items = new String[3];
        items[0] = AppHelper.getString(R.string.item_media_gallery);
        items[1] = AppHelper.getString(R.string.item_media_gallery_dynamic);
        items[2] = AppHelper.getString(R.string.item_media_reset_to_default);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setItems(items, new WallpaperChoiceListener(this));
        return builder.create();
    }

    /**
     * The item list depends on whether the device has a camera and on the dialog id: 7 adds a
     * remove item. Without a camera the gallery moves to position 0, so a different listener,
     * PhotoPickListener, reads the positions.
     */
    public Dialog createAvatarDialog(int dialogId, int dialogTitle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        PackageManager pm = getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            String[] items;
            if (dialogId == 7) {
                items = new String[3];
                items[0] = AppHelper.getString(R.string.item_media_camera);
                items[1] = AppHelper.getString(R.string.item_media_gallery);
                items[2] = AppHelper.getString(R.string.item_media_remove);
            } else {
                items = new String[2];
                items[0] = AppHelper.getString(R.string.item_media_camera);
                items[1] = AppHelper.getString(R.string.item_media_gallery);
            }
            builder.setItems(items, new PhotoChoiceListener(this));
        } else if (dialogId == 7) {
            String[] items = new String[2];
            items[0] = AppHelper.getString(R.string.item_media_gallery);
            items[1] = AppHelper.getString(R.string.item_media_remove);
            builder.setItems(items, new PhotoPickListener(this));
        } else {
            String[] items = new String[1];
            items[0] = AppHelper.getString(R.string.item_media_gallery);
            builder.setItems(items, new PhotoPickListener(this));
        }
        return builder.create();
    }

    /**
     * Decides which contact field an action applies to. Without a contact the action runs at once
     * on the call's number, or on the voicemail number when there is no call. With a contact it
     * collects candidate fields into pendingChoices from the call policy and the search result:
     * none does nothing, one acts at once, and several open dialog 52.
     */
    public void resolveContactAction(Contact contact, CallEntry call, SearchResult sr, TapAction tapAction, SwipeAction secondaryAction, TouchAction touchAction) {
        if (contact == null) {
            pendingCall = call;
            final String voicemail = call == null ? CallLogManager.getVoiceMailNumber() : call.getPhone();
            ContactActions.handleNumberAction(this, voicemail, tapAction, secondaryAction, touchAction);
        } else {
            // A call from the call log follows the phone call policy; a contact tap follows the
            // contacts policy.
            final ChoicePolicy policy = (call != null) ? AppSettings.getPhoneCallPolicy() : AppSettings.getContactsCallPolicy();
            pendingChoices.clear();
            if (call == null) {
                // The break at the end of the loop body ends the loop after the first kind that
                // has data, so only that kind and the search result's kind can enter the list.
                for (DataKind kind : ContactListView.contactValueKinds) {
                    int count = contact.countData(kind);
                    if (count == 0)
                        continue;
                    // For phones the primary index follows the primary phone mode setting; for
                    // other kinds it is the field marked primary; -1 means none.
                    int primaryIndex = kind == DataKind.PHONE ? contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode()) : contact.findPrimaryDataIndex(kind);
                    // Only ALWAYS and IF_PRIMARY_NOT_EXIST add entries here; any other policy
                    // leaves the search result as the only source of choices.
                    switch (policy) {
                        case ALWAYS:
                            for (int i = 0; i < count; i++) {
                                pendingChoices.add(Pair.create(kind, i));
                            }
                            break;
                        // With a primary field only that field is offered. Without one every value
                        // is offered, unless the search matched this kind, in which case the
                        // matched indexes are added below instead.
                        case IF_PRIMARY_NOT_EXIST:
                            if (primaryIndex != -1) {
                                pendingChoices.add(Pair.create(kind, primaryIndex));
                            } else if (sr == null || sr.getKind() != kind) {
                                for (int i = 0; i < count; i++) {
                                    pendingChoices.add(Pair.create(kind, i));
                                }
                            }
                            break;
                    }
                    // Search hits are added unless ALWAYS already listed every value of the same
                    // kind, and only when the search kind is one the contact list offers.
                    if (sr != null && (policy != ChoicePolicy.ALWAYS || sr.getKind() != kind)) {
                        if (ArrayUtils.indexOf(ContactListView.contactValueKinds, sr.getKind()) != -1) {
                            boolean addSearch = true;
                            if (sr.getKind() == kind) {
                                // A single search hit on the primary field adds nothing, since the
                                // primary is already listed. Hits [0, 2] with primary 0 add only
                                // 2.
                                if (sr.getIndexes().length == 1 && sr.getIndexes()[0] == primaryIndex) {
                                    addSearch = false;
                                }
                            }
                            if (addSearch) {
                                for (int i : sr.getIndexes()) {
                                    if (sr.getKind() != kind || i != primaryIndex) {
                                        pendingChoices.add(Pair.create(sr.getKind(), i));
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            } else {
                // From a call the call's own number always comes first. Take a call at position 2
                // of three phones with primary 0: IF_CALL_IS_NOT_PRIMARY gives [2, 0, 1], NEVER
                // gives [2] and ALWAYS gives [2, 0, 1].
                switch (policy) {
                    case NEVER:
                        pendingChoices.add(Pair.create(DataKind.PHONE, call.getPosition()));
                        break;
                    case IF_CALL_IS_NOT_PRIMARY:
                        pendingChoices.add(Pair.create(DataKind.PHONE, call.getPosition()));
                        if (call.getPosition() != contact.findPhoneIndex(AppSettings.getPrimaryPhoneMode())) {
                            int pc = contact.countData(DataKind.PHONE);
                            for (int i = 0; i < pc; i++) {
                                if (i != call.getPosition()) {
                                    pendingChoices.add(Pair.create(DataKind.PHONE, i));
                                }
                            }
                        }
                        break;
                    case ALWAYS:
                        pendingChoices.add(Pair.create(DataKind.PHONE, call.getPosition()));
                        if (contact.countData(DataKind.PHONE) > 1) {
                            int pc = contact.countData(DataKind.PHONE);
                            for (int i = 0; i < pc; i++) {
                                if (i != call.getPosition()) {
                                    pendingChoices.add(Pair.create(DataKind.PHONE, i));
                                }
                            }
                        }
                        break;
                }
                // Same search rules as above, with the call's position in place of the primary
                // index.
                if (sr != null) {
                    if (ArrayUtils.indexOf(ContactListView.contactValueKinds, sr.getKind()) != -1) {
                        boolean addSearch = true;
                        if (sr.getKind() == DataKind.PHONE) {
                            if (sr.getIndexes().length == 1 && sr.getIndexes()[0] == call.getPosition()) {
                                addSearch = false;
                            }
                        }
                        if (addSearch) {
                            for (int i : sr.getIndexes()) {
                                if (sr.getKind() != DataKind.PHONE || i != call.getPosition()) {
                                    pendingChoices.add(Pair.create(sr.getKind(), i));
                                }
                            }
                        }
                    }
                }
            }

            // An empty list ends the method with no action and no dialog.
            if (pendingChoices.size() != 0) {
                if (pendingChoices.size() == 1) {
                    pendingCall = call;
                    Pair<DataKind, Integer> pair = pendingChoices.get(0);
                    if (pair.first == DataKind.PHONE) {
                        // With a call the call's own number is used; otherwise the phone at the
                        // pair's index is read and its normalized number taken.
                        String phone = (pendingCall == null) ? ((PhoneItem) (contact.getDataAt(DataKind.PHONE, pair.second))).getNormalizedNumber() : pendingCall.getPhone();
                        ContactActions.handleNumberAction(this, phone, tapAction, secondaryAction, touchAction);
                    } else {
                        // Fields other than phones are handed to ContactActions.performAction with
                        // the detail field matching their data kind.
                        ContactActions.performAction(contact, this, tapAction, secondaryAction, ContactActions.toDetailField(pair.first), pair.second, touchAction);
                    }
                } else {
                    // Everything dialog 52 and its row click listener need is stored before the
                    // dialog opens.
                    pendingCall = call;
                    pendingContact = contact;
                    pendingSecondaryAction = secondaryAction;
                    pendingAction = tapAction;
                    showDialog(52);
                }
            }
        }
    }

    @Override
    public void onTaskFinished(ListenableTask<?, ?, ?> task) {
        // Removed rather than dismissed, so the next showDialog(17) builds a new progress dialog.
        // Each finished task then leads to its own follow-up.
        removeDialog(17);
        currentTask = null;
        if (task instanceof BackupRestoreTask) {
            // After a restore the license check runs with reset, and dialog 54 follows when the
            // restore was started with request code 54.
            checkLicense(true);
            final BackupRestoreTask restoreTask = (BackupRestoreTask) task;
            if (restoreTask.getRequestCode() == 54) showDialog(54);
        } else if (task instanceof GroupCreateTask) {
            MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
        } else if (task instanceof PendingIdsTask) {
            PendingIdsTask nsmTask = (PendingIdsTask) task;
            // Only an empty id result continues: on the first initialisation the ids are cleared,
            // otherwise the user is offered group creation through promptGroupSelection(false).
            if (nsmTask.hasNoIds()) {
                if (MainController.getDataState() == InitState.INITIALIZED_FIRST_TIME) {
                    if (BackupManager.findBackup(AppSettings.APP_INFO) != null) {
                    }
                    promptGroupSelection(true);
                } else {
                    promptGroupSelection(false);
                }
            }
        } else if (task instanceof DelayTask) {
            checkLicense(false);
        }
    }

    /**
     * Posts DeferredLoaderRunnable on the UI thread, carrying the reset flag; onStart and the
     * restore and delay task endings call it.
     */
    public void checkLicense(boolean reset) {
        if (AppHelper.getStore() != StoreType.GOOGLE_PLAY) {
        }
        AppHelper.postOnUiThread(new DeferredLoaderRunnable(this, reset), null);
    }

    @Override
    public void onTaskStarted(ListenableTask<?, ?, ?> task) {
        // Every task shows the same progress dialog, which cannot be cancelled and swallows the
        // back key. onTaskFinished removes it.
        showDialog(17);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only RESULT_OK is handled; a cancelled picker leaves imageUri as it was, and the next launch
     * replaces it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                case 3:
                case 4: {
                    // Request codes 1 to 4 share one path: 1 and 3 set a wallpaper, 2 and 4 do
                    // not; 3 and 4 mark a dynamic photo, 1 and 2 do not.
                    boolean wallpaper = requestCode == 1 || requestCode == 3;
                    boolean wasDynamicPhoto = requestCode == 3 || requestCode == 4;
                    if (imageUri != null) {
                        String path = imageUri.getPath();
                        // If the picker wrote the temporary file, that file is imported with the
                        // last argument true; otherwise the picked URI is turned into a file path
                        // and imported with false.
                        if (new File(path).exists()) {
                            FileImportTask task = new FileImportTask(path, wallpaper, wasDynamicPhoto, true);
                            task.setListener(this);
                            currentTask = task.start();
                        } else if (data != null) {
                            Uri uri = data.getData();
                            if (uri != null) {
                                String uriPath = uri.getPath();
                                String imagePath = uriPath;
                                try {
                                    // The MediaStore DATA column gives the file path for a content
                                    // URI; when the query fails or the column is null, the URI's
                                    // own path is kept.
                                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                    if (cursor != null && cursor.moveToFirst()) {
                                        imagePath = cursor.getString(cursor
                                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        if (imagePath == null) imagePath = uriPath;
                                    }
                                } catch (Exception ignored) {
                                }
                                if (imagePath != null && new File(imagePath).exists()) {
                                    FileImportTask task = new FileImportTask(imagePath, wallpaper, wasDynamicPhoto, false);
                                    task.setListener(this);
                                    currentTask = task.start();
                                }
                            }
                        }
                        // Cleared whether or not an import started, so the next result cannot
                        // reuse an old file.
                        imageUri = null;
                    }
                }
                break;

                // Request codes 5 and 6 bring a photo for contacts: the details tab uses the
                // single contact tasks, other tabs the tasks for the selection.
                case 5:
                case 6:
                    if (imageUri != null) {
                        String path = imageUri.getPath();
                        File f = new File(path);
                        if (f.exists()) {
                            if (MainController.getTab() == MainTab.DETAILS) {
                                new TempContactExportTask(this, false, path, f).start();
                            } else {
                                new TempContactsExportTask(this, false, path, f).start();
                            }
                        } else if (data != null) {
                            Bitmap avatar = null;
                            //noinspection ConstantConditions
                            if (avatar != null) {
                                if (MainController.getTab() == MainTab.DETAILS) {
                                    new ContactBitmapTask(this, false, null).start();
                                } else {
                                    new ContactsBitmapTask(this, false, null).start();
                                }
                            } else {
                                Uri uri = data.getData();
                                if (uri != null) {
                                    String uriPath = uri.getPath();
                                    // The DATA column is queried only when the URI has no path;
                                    // the file is used only if it exists on disk.
                                    if (uriPath == null) {
                                        try {
                                            Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                            if (cursor != null && cursor.moveToFirst()) {
                                                String s = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                                if (s != null)
                                                    uriPath = s;
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    if (uriPath != null && new File(uriPath).exists()) {
                                        if (MainController.getTab() == MainTab.DETAILS) {
                                            new ContactFileExportTask(this, false, uriPath).start();
                                        } else {
                                            new ContactsFileExportTask(this, false, uriPath).start();
                                        }
                                    }
                                }
                            }
                        }
                        imageUri = null;
                    }
                    break;

                // Request 7 hands the picked URI to the group manager; results without data or URI
                // are ignored.
                case 7:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            MainController.getGroupManager().addFromUri(uri);
                        }
                    }
                    break;

                case 8:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            MainController.getPhonePad().handleSpeedDialAssign(uri);
                        }
                    }
                    break;
                // Request 9 is the contact chooser that the add to group menu item starts; the
                // contacts checked there are assigned to the current group.
                case 9:
                    MainController.getContactList().assignSelectedContacts(MainController.getContactList().getCheckedContacts());
                    break;
                case 10: {
                    // Requests 10 and 11 come from the ringtone picker; 10 goes to the single
                    // contact task and 11 to the task for several contacts. No chosen ringtone, a
                    // null URI, does nothing.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        new ContactUriImportTask(this, false, uri).start();
                    }
                }
                break;
                case 11: {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        new ContactsUriImportTask(this, false, uri).start();
                    }
                }
                break;
                // Request 12 follows a camera capture: the captured file is sent to the system
                // crop activity, which writes to a new temporary file and returns as request 6.
                case 12: {
                    Uri mImageUri = null;
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mImageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "tmp_img_" + String.valueOf(System.currentTimeMillis()) + "." + Bitmap.CompressFormat.JPEG.toString()));
                    }
                    if (mImageUri == null) {
                        AppHelper.showToast(AppHelper.getString(R.string.sdcard_not_available), true);
                    } else {
                        final int requestcCode = 6;
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("crop", "true");
                        // Aspect is the avatar size on both sides and output is half of it: an
                        // avatar size of 200 gives a 1 to 1 crop of 100 by 100.
                        intent.putExtra("aspectX", ContactRepository.getAvatarSize());
                        intent.putExtra("aspectY", ContactRepository.getAvatarSize());
                        intent.putExtra("outputX", ContactRepository.getAvatarSize() / 2);
                        intent.putExtra("outputY", ContactRepository.getAvatarSize() / 2);
                        intent.putExtra("return-data", true);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                        // Replaced only after setDataAndType has read the captured file's URI, so
                        // the crop reads the old file and writes the new one.
                        imageUri = mImageUri;
                        if (AppHelper.startActivityForResultSafe(this, intent, requestcCode)) {
                            MainController.setActive(false);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * The later design's call log page asks its host to show the shadow above the bottom bar while
     * its phone pad is hidden. This screen's bar has no separate shadow.
     */
    public void setShadowVisible(boolean visible) {
    }

    /**
     * The later design's call log page asks its host to redraw the dial pad tab after it has shown or
     * hidden its pad. This screen's tabs draw from its own phone pad, which did not change.
     */
    public void updateDialpadTab() {
    }

    @Override
    public void onBackPressed() {
        // The controller handles back first, for example to leave a mode; only when it declines
        // does the activity go back or finish.
        if (!MainController.onBackPressed()) {
            // With KEEP_IN_MEMORY the task goes to the back instead of the activity finishing.
            if (AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY)) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Window flags, padding and tint follow the current settings again without recreating the
        // activity.
        applyTheme();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // From KitKat the status bar becomes translucent and SystemBarTint draws a coloured view
        // behind it, shown only when full screen is off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setFullscreen(true);
            statusBarView = new SystemBarTint(this);
            if (!AppSettings.isFullScreen()) {
                statusBarView.setStatusBarVisible(true);
                statusBarView.setStatusBarColor(ThemeResources.getCurrentTheme().getMainColor());
            }
        }
        handler = new Handler();
        // Marks today as the last day seen, so onResume refreshes on its first resume after
        // midnight.
        lastDate = Calendar.getInstance();

        AppHelper.logDebug("XPA", "onCreate");

        AppHelper.enableHardwareAcceleration(getWindow());
        AppsFlyerLib.getInstance().setImeiData(AppHelper.getTelephonyManager().getDeviceId());
        AppsFlyerLib.getInstance().startTracking(this.getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().setGCMProjectNumber("YOUR_GCM_PROJECT_NUMBER");

        SystemInfo.collect(this);

        // Create main view
        contentLayout = new MainLayout(this);
        if (!AppSettings.isFullScreen()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop() + statusBarView.getConfig().getStatusBarHeight(), contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
            }
        }
        setContentView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // A task retained from the previous instance is reattached; setListener returning false
        // drops it. Otherwise the first initialisation loads ids, or an outdated theme reloads the
        // skin; at most one of the three runs.
        Object lastInstance = getLastCustomNonConfigurationInstance();
        if (lastInstance instanceof ListenableTask<?, ?, ?>) {
            currentTask = (ListenableTask<?, ?, ?>) lastInstance;
            if (!currentTask.setListener(this)) {
                currentTask = null;
            }
        } else if (MainController.getDataState() == InitState.INITIALIZED_FIRST_TIME) {
            PendingIdsTask task = new PendingIdsTask(null);
            task.setListener(this);
            currentTask = task.start();
        } else if (MainController.isThemeOutdated()) {
            SkinLoadTask task = new SkinLoadTask();
            task.setListener(this);
            currentTask = task.start();
        }

        // The theme is applied before the intent is handled, and lifecycle listeners hear
        // ON_CREATE only after both; marks refresh one second later.
        applyTheme();
        handleIntent(getIntent());
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_CREATE, this);
        handler.postDelayed(new MarksRefreshRunnable(this), 1000);
    }

    /**
     * Builds the dialog for a showDialog id. The framework keeps each built dialog until
     * removeDialog, so most dialogs remove themselves through their dismiss listeners and onStop
     * removes ids 1 to 57, letting them be rebuilt from current data. Per showing values are
     * filled in onPrepareDialog. A null result means no dialog is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Dialogs 1 and 2 share one layout and OK listener; they differ only in what cancel
            // does. onPrepareDialog fills both with the current group's caption.
            case 1: {
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name).setIcon(android.R.drawable.ic_dialog_info).setView(v).setPositiveButton(R.string.btn_ok, new EditGroupNameClickListener(this));
                builder.setNegativeButton(R.string.btn_cancel, new NormalModeClickListener(this));
                dialog = builder.create();
            }
            break;
            case 2: {
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name).setIcon(android.R.drawable.ic_dialog_info).setView(v).setPositiveButton(R.string.btn_ok, new EditGroupNameClickListener(this));
                builder.setNegativeButton(R.string.btn_cancel, new GroupNameEditCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 3: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_group_delete).setPositiveButton(R.string.btn_ok, new GroupDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new KeepClickListener(this));
                dialog = builder.create();
            }
            break;
            case 4:
                // The title follows the current orientation, since the wallpaper is picked for
                // that orientation.
                dialog = createPhotoSourceDialog(ScreenInfo.isLandscape() ? R.string.dialog_wallpaper_landscape : R.string.dialog_wallpaper_portrait);
                break;
            case 6:
            case 7:
                dialog = createAvatarDialog(id, R.string.dialog_avatar);
                break;
            case 8: {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                // Not cancelable, and the key listener keeps keys from closing it, so the user
                // must retry or buy.
                builder.setTitle(R.string.dialog_unlicensed).setMessage(R.string.message_unlicensed_last).setPositiveButton(R.string.btn_retry, new ResetDataListener(this)).setNegativeButton(R.string.btn_buy, new MarketLaunchListener(this)).setCancelable(false).setOnKeyListener(new KeyBlockListener(this));
                dialog = builder.create();
            }
            break;
            case 9: {
                List<Pair<String, Set<Contact>>> sections = MainController.getContactList().getSections();
                // Position 0 is the default group and each section follows one place later, shown
                // as its name and contact count, for example "Work (12)". The listener therefore
                // sees section i at position i + 1.
                CharSequence[] items = new CharSequence[sections.size() + 1];
                items[0] = AppHelper.getString(R.string.group_default);
                for (int i = 0; i < sections.size(); i++) {
                    items[i + 1] = String.format("%s (%d)", sections.get(i).first, sections.get(i).second.size());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_create);
                builder.setSingleChoiceItems(items, 0, new SingleChoiceListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog9DismissListener(this));
            }
            break;
            case 10: {
                String title = MainController.getContactList().getSections().get(selectedGroupIndex).first;
                List<String> names = MainController.getContactList().getSectionContactNames(selectedGroupIndex);
                // Every name starts checked, so selectedItems begins with every index and the
                // title reads like "Family (5/5)"; the multi choice listener updates the list and
                // title as boxes change.
                int count = names.size();
                CharSequence namesList[] = new CharSequence[count];
                boolean checkedItems[] = new boolean[count];
                final List<Integer> selectedItems = new ArrayList<Integer>();
                for (int i = 0; i < count; i++) {
                    namesList[i] = names.get(i);
                    checkedItems[i] = true;
                    if (checkedItems[i]) {
                        selectedItems.add(i);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(String.format("%s (%d/%d)", title, selectedItems.size(), names.size()));
                builder.setMultiChoiceItems(namesList, checkedItems, new MultiChoiceTitleListener(this, selectedItems, title, names));
                builder.setPositiveButton(R.string.btn_ok, new ConfirmActionClickListener(this, selectedItems));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog10DismissListener(this));

            }
            break;
            case 11: {
                CharSequence[] items = new CharSequence[4];
                items[0] = AppHelper.getString(R.string.item_group_cover_size_small);
                items[1] = AppHelper.getString(R.string.item_group_cover_size_medium);
                items[2] = AppHelper.getString(R.string.item_group_cover_size_large);
                items[3] = AppHelper.getString(R.string.item_group_cover_size_extra);
                // Labels are taken by position from the four fixed labels: with three allowed
                // sizes only the first three labels appear, paired with the sizes in list order.
                final ArrayList<AvatarSize> allowedSizes = FavoritesManager.pickAvatarSizes();
                List<CharSequence> sizeNames = new ArrayList<CharSequence>();
                for (int i = 0; i < allowedSizes.size(); i++) {
                    sizeNames.add(items[i]);
                }
                // indexOf returns -1 when the current group's size is not allowed, and then no
                // item starts checked.
                int currentSize = allowedSizes.indexOf(MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex()).getCoverSize());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_cover_size);
                builder.setSingleChoiceItems(sizeNames.toArray(new CharSequence[sizeNames.size()]), currentSize, new CoverSizeChoiceListener(this, allowedSizes));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog11DismissListener(this));
            }
            break;
            case 12: {
                final ArrayList<CoverTextPosition> availablePositions = new ArrayList<CoverTextPosition>();
                availablePositions.add(CoverTextPosition.NONE);
                availablePositions.add(CoverTextPosition.ABOVE);
                availablePositions.add(CoverTextPosition.UNDER);
                List<CharSequence> sizeNames = new ArrayList<CharSequence>();
                for (int i = 0; i < availablePositions.size(); i++) {
                    // Each position in the fixed list gets its label, so the list order decides
                    // the order shown; -1 from indexOf again means nothing checked.
                    int resId = 0;
                    switch (availablePositions.get(i)) {
                        case ABOVE:
                            resId = R.string.item_group_cover_text_above;
                            break;
                        case NONE:
                            resId = R.string.item_group_cover_text_none;
                            break;
                        case UNDER:
                            resId = R.string.item_group_cover_text_under;
                            break;
                    }
                    sizeNames.add(AppHelper.getString(resId));
                }
                int currentSize = availablePositions.indexOf(MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex()).getCoverTextPosition());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_cover_text);
                builder.setSingleChoiceItems(sizeNames.toArray(new CharSequence[sizeNames.size()]), currentSize, new CoverTextChoiceListener(this, availablePositions));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog12DismissListener(this));
            }
            break;
            case 13: {
                AlertDialog.Builder builder;
                // The wording depends on whether the net.bravidor package is present: uninstall
                // when it is, buy when it is not.
                final boolean appInstalled = isPackageInstalled();
                builder = new AlertDialog.Builder(this);
                if (appInstalled) {
                    // With the package present the dialog offers uninstall, backup and quit;
                    // otherwise buy, backup and quit. Either way it cannot be cancelled and keys
                    // are blocked.
                    builder.setTitle(R.string.dialog_trial_expired).setMessage(R.string.message_trial_uninstall).setNegativeButton(R.string.btn_uninstall, new UninstallConfirmListener(this)).setNeutralButton(R.string.btn_backup, new ProgressTask13Listener(this)).setPositiveButton(R.string.btn_quit, new LaunchAppListener(this)).setCancelable(false).setOnKeyListener(new ImportKeyBlocker(this));
                } else {
                    builder.setTitle(R.string.dialog_trial_expired).setMessage(AppHelper.getStoreName(R.string.message_trial)).setNegativeButton(R.string.btn_buy, new MarketExitListener(this)).setNeutralButton(R.string.btn_backup, new RetryTask13Listener(this)).setPositiveButton(R.string.btn_quit, new ClearAndExitListener(this)).setCancelable(false).setOnKeyListener(new ExportKeyBlocker(this));
                }
                dialog = builder.create();
            }
            break;
            case 14: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_unlicensed).setMessage(R.string.message_unlicensed).setNegativeButton(R.string.btn_retry, new DelayedRetryClickListener(this)).setPositiveButton(R.string.btn_quit, new FinishActivityClickListener(this)).setCancelable(false).setOnKeyListener(new BlockKeyListener(this));
                dialog = builder.create();
            }
            break;
            case 15: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The title's format string receives the remaining trial days.
                builder.setTitle(String.format(AppHelper.getString(R.string.message_trial_period), TrialManager.getRemainingDays())).setMessage(AppHelper.getStoreName(R.string.message_trial)).setNegativeButton(R.string.btn_buy, new OpenMarketClickListener(this)).setNeutralButton(R.string.btn_backup, new ProgressTask15Listener(this)).setPositiveButton(R.string.btn_ok, new DismissDialog15Listener(this)).setCancelable(false).setOnKeyListener(new ChooserKeyBlocker(this));
                dialog = builder.create();
            }
            break;
            case 16: {
                // Sections appear in list order, all checked at first; selectedItems holds their
                // indexes, and OK starts the import with that set.
                List<Pair<String, Set<Contact>>> sections = MainController.getContactList().getSections();
                final boolean checkedItems[] = new boolean[sections.size()];
                CharSequence namesList[] = new CharSequence[checkedItems.length];
                final Set<Integer> selectedItems = new HashSet<Integer>();
                for (int i = 0; i < sections.size(); i++) {
                    namesList[i] = String.format("%s (%d)", sections.get(i).first, sections.get(i).second.size());
                    checkedItems[i] = true;
                    if (checkedItems[i]) {
                        selectedItems.add(i);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_groups_import);
                builder.setMultiChoiceItems(namesList, checkedItems, new GroupsImportChoiceListener(this, selectedItems));
                builder.setPositiveButton(R.string.btn_ok, new StartTaskClickListener(this, selectedItems));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new ClearTaskDismissListener(this));
            }
            break;
            case 17: {
                // Indeterminate and not cancelable; with the key listener, back cannot close it
                // while a task runs.
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(AppHelper.getString(R.string.message_please_wait));
                progressDialog.setOnKeyListener(new BlockBackKeyListener(this));
            }
            break;
            case 18: {
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                CharSequence message = AppHelper.getStoreName(R.string.message_please_rate);
                builder.setTitle(R.string.app_name).setMessage(message).setNegativeButton(R.string.btn_cancel, new DismissDialog18Listener(this)).setPositiveButton(R.string.btn_rateit, new OpenAppPageListener(this)).setCancelable(false).setOnKeyListener(new MainKeyBlocker(this));
                dialog = builder.create();
            }
            break;
            case 19: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_screen_backup_restore).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_restore_request).setPositiveButton(R.string.btn_ok, new RestoreOkListener(this)).setNegativeButton(R.string.btn_cancel, new RestoreCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 20: {
                final ArrayList<FavoriteEntry> allowedEntries = new ArrayList<FavoriteEntry>();
                allowedEntries.add(FavoriteEntry.AUTOMATICALLY);
                allowedEntries.add(FavoriteEntry.DEFAULTS);
                allowedEntries.add(FavoriteEntry.FIRST_NAME);
                allowedEntries.add(FavoriteEntry.LAST_NAME);
                allowedEntries.add(FavoriteEntry.NICKNAME);
                allowedEntries.add(FavoriteEntry.MANUAL);
                List<CharSequence> list = new ArrayList<CharSequence>();
                for (int i = 0; i < allowedEntries.size(); i++) {
                    list.add(AppSettings.getFaceNameLabel(allowedEntries.get(i)));
                }
                // Without a favorites entry the superclass builds the dialog, and Activity returns
                // null for ids it does not know, so nothing opens.
                if (MainController.getDetailsPanel().getAvatar() == null) {
                    dialog = super.onCreateDialog(id);
                    break;
                }
                // The checked item is the entry's current name source within the fixed list; -1
                // when it is not listed.
                int currentSize = allowedEntries.indexOf(MainController.getDetailsPanel().getAvatar().getNameSource());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_label);
                builder.setSingleChoiceItems(list.toArray(new CharSequence[list.size()]), currentSize, new ProviderPickListener(this, allowedEntries));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog20DismissListener(this));
            }
            break;
            case 21: {
                // Without a favorites entry the dialog stays null and nothing is shown.
                if (MainController.getDetailsPanel().getAvatar() == null) {
                    break;
                }
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_label).setIcon(android.R.drawable.ic_dialog_info).setView(v).setPositiveButton(R.string.btn_ok, new ContactLabelOkListener(this));
                builder.setNegativeButton(R.string.btn_cancel, new SkipClickListener(this));
                dialog = builder.create();
            }
            break;
            case 23: {
                String[] items = new String[2];
                items[0] = AppHelper.getString(R.string.message_contact_share_as_vcard);
                items[1] = AppHelper.getString(R.string.message_contact_share_as_sms);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_share);
                builder.setItems(items, new ContactShareListener(this));
                dialog = builder.create();
            }
            break;
            case 24: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_contact_delete).setPositiveButton(R.string.btn_ok, new ContactDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new CancelClickListener(this));
                dialog = builder.create();
            }
            break;
            case 25: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_calls_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_calls_delete_all).setPositiveButton(R.string.btn_ok, new DeleteCallsClickListener(this)).setNegativeButton(R.string.btn_cancel, new CallHistoryCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 26: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_call_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_call_delete).setPositiveButton(R.string.btn_ok, new DeleteHistoryClickListener(this)).setNegativeButton(R.string.btn_cancel, new CallDeleteCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 27: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_field_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_contact_field_delete).setPositiveButton(R.string.btn_ok, new FieldDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new FieldDeleteCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 28: {
                // Builds the options for one detail field. Actions are numeric codes in menu
                // order; a second switch maps each code to its label, and PhoneNumberMenuListener
                // gets the same list so a clicked position maps back to its code.
                final Contact contact = MainController.getDetailsPanel().getContact();
                final ContactEntry contactEntry = MainController.getDetailsPanel().getAvatar();
                Pair<FieldType, Integer> optionsMenuContactData = DetailsView.getOptionsMenuContactData();
                // No stored field data means no menu.
                if (optionsMenuContactData == null)
                    break;
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                final boolean isPrimaryField = contactEntry != null && contactEntry.canChangeKind(optionsMenuContactData.first, optionsMenuContactData.second);
                switch (optionsMenuContactData.first) {
                    case PHONE:
                        // For a phone on single SIM, not a default action field, not primary and
                        // not blocked, the list is [3, 1, 11, 8, 7, 12].
                        if (DualSimSettings.isDualSimActive()) {
                            actions.add(9);
                        }
                        if (isPrimaryField) {
                            actions.add(2);
                        }
                        if (contact.getDataAt(DataKind.PHONE, optionsMenuContactData.second).isPrimary()) {
                            actions.add(4);
                        } else {
                            actions.add(3);
                        }
                        actions.add(1);
                        actions.add(11);
                        actions.add(8);
                        actions.add(7);
                        if (MainController.getBlacklist().isBlocked(ContactActions.getFieldText(contact, optionsMenuContactData.first, optionsMenuContactData.second, false))) {
                            actions.add(13);
                        } else {
                            actions.add(12);
                        }
                        break;
                    case EMAIL:
                        if (contact != null) {
                            if (isPrimaryField) {
                                actions.add(2);
                            }
                            if (contact.getDataAt(DataKind.EMAIL, optionsMenuContactData.second).isPrimary()) {
                                actions.add(6);
                            } else {
                                actions.add(5);
                            }
                            actions.add(1);
                            actions.add(11);
                            actions.add(8);
                            actions.add(7);
                        }
                        break;
                    case EXTRA:
                        if (isPrimaryField) {
                            actions.add(2);
                        } else {
                            // An extra field that cannot take a default action has nothing to
                            // offer, so null is returned at once and no dialog opens.
                            return null;
                        }
                        break;
                    default:
                        if (isPrimaryField) {
                            actions.add(2);
                        }
                        actions.add(11);
                        actions.add(8);
                        actions.add(7);
                        break;
                }
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 1:
                            resId = R.string.item_details_field_change;
                            break;
                        case 2:
                            resId = R.string.item_details_field_default_action;
                            break;
                        case 3:
                            resId = R.string.item_details_field_main_phone;
                            break;
                        case 4:
                            resId = R.string.item_details_field_main_phone_reset;
                            break;
                        case 5:
                            resId = R.string.item_details_field_main_email;
                            break;
                        case 6:
                            resId = R.string.item_details_field_main_email_reset;
                            break;
                        case 7:
                            resId = R.string.item_details_field_delete;
                            break;
                        case 8:
                            resId = R.string.item_options_menu_copy;
                            break;
                        // Code 9 adds its own label, choosing the SIM wording when dual SIM is
                        // active; the check after the switch keeps it from being added twice.
                        case 9: {
                            int res = R.string.item_options_menu_call;
                            if (DualSimSettings.isDualSimActive()) {
                                res = R.string.prefs_list_item_swipe_entry_call_sim;
                            }
                            items.add(AppHelper.getString(res));
                        }
                        break;
                        case 10:
                            resId = R.string.item_options_menu_message;
                            break;
                        case 11:
                            resId = R.string.item_options_menu_share;
                            break;
                        case 12:
                            resId = R.string.item_options_menu_add_blacklist;
                            break;
                        case 13:
                            resId = R.string.item_options_menu_remove_blacklist;
                            break;
                    }
                    if (action != 9) {
                        items.add(AppHelper.getString(resId));
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(ContactActions.getFieldText(contact, optionsMenuContactData.first, optionsMenuContactData.second, true));
                builder.setItems(items.toArray(new CharSequence[items.size()]), new PhoneNumberMenuListener(this, actions, contactEntry, optionsMenuContactData, contact));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog28DismissListener(this));
            }
            break;
            case 29: {
                // Options for one call in the details history: call on dual SIM, message,
                // appointment only when an appointment text is set, share, copy, delete. The
                // listener gets the code list to map positions back.
                CallEntry optionsMenuHistoryData = DetailsView.getOptionsMenuHistoryData();
                if (optionsMenuHistoryData == null)
                    break;
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                if (DualSimSettings.isDualSimActive()) {
                    actions.add(1);
                }
                actions.add(2);
                if (AppSettings.getAppointmentText().length() != 0) {
                    actions.add(5);
                }
                actions.add(6);
                actions.add(4);
                actions.add(3);
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 1:
                            resId = R.string.item_options_menu_call;
                            if (DualSimSettings.isDualSimActive()) {
                                resId = R.string.prefs_list_item_swipe_entry_call_sim;
                            }
                            break;
                        case 2:
                            resId = R.string.item_options_menu_message;
                            break;
                        case 3:
                            resId = R.string.item_details_field_delete;
                            break;
                        case 4:
                            resId = R.string.item_options_menu_copy;
                            break;
                        case 5:
                            resId = R.string.item_options_menu_create_appointment;
                            break;
                        case 6:
                            resId = R.string.item_options_menu_share;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }
                String phone = optionsMenuHistoryData.getPhone();
                // An empty phone shows the unknown contact label; otherwise the title comes from
                // T9Matcher.matchQuery with the number and the entry's display name.
                CharSequence label = TextUtils.isEmpty(phone) ? AppHelper.getString(R.string.calls_unknown_contact) : T9Matcher.matchQuery(phone, optionsMenuHistoryData != null ? optionsMenuHistoryData.getDisplayName() : null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(label);
                builder.setItems(items.toArray(new CharSequence[items.size()]), new CallHistoryMenuListener(this, actions, optionsMenuHistoryData, phone));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog29DismissListener(this));
            }
            break;
            case 30: {
                final Contact contact = MainController.getDetailsPanel().getContact();
                Pair<FieldType, Integer> optionsMenuContactData = DetailsView.getOptionsMenuContactData();
                if (optionsMenuContactData == null)
                    break;
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_details_contact_field, null);
                EditText input = (EditText) v.findViewById(R.id.edit_contact_field);
                // Email and phone fields get matching hints and keyboards; other fields keep the
                // layout's defaults. onPrepareDialog fills in the current value.
                switch (optionsMenuContactData.first) {
                    case EMAIL:
                        input.setHint(R.string.edit_contact_email);
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        break;
                    case PHONE:
                        input.setHint(R.string.edit_contact_phone);
                        input.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    default:
                        break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle((CharSequence) ContactActions.getFieldLabel(contact, optionsMenuContactData.first, optionsMenuContactData.second).first).setIcon(android.R.drawable.ic_dialog_info).setView(v).setPositiveButton(R.string.btn_ok, new SaveEditedValueListener(this, input, optionsMenuContactData, contact));
                builder.setNegativeButton(R.string.btn_cancel, new CancelFieldEditClickListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog30DismissListener(this));
            }
            break;
            case 31: {
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                // Options for a call history group on the phone pad. Actions are codes in menu
                // order and the listener gets the same list.
                HistoryGroup historyEntry = PhonepadListView.getOptionsMenuHistoryData();
                if (historyEntry == null)
                    break;
                final Contact contact = historyEntry.getContact();
                String phone = historyEntry.getEntry().getPhone();
                // Call is offered when dual SIM is active, or when none of the five phone pad and
                // history gestures already makes a call.
                if (DualSimSettings.isDualSimActive() ||
                        AppSettings.getPhonepadShortTap() != TapAction.MAKE_CALL &&
                        AppSettings.getPhonepadLongPress() != TapAction.MAKE_CALL &&
                        AppSettings.getPhonepadDialTap() != TapAction.MAKE_CALL &&
                        AppSettings.getHistorySwipeLeft() != SwipeAction.MAKE_CALL &&
                        AppSettings.getHistorySwipeRight() != SwipeAction.MAKE_CALL) {
                    actions.add(1);
                }
                actions.add(2);
                // A known contact adds view and edit; an unknown number instead offers to save it.
                if (contact != null) {
                    actions.add(3);
                }
                if (contact == null) {
                    actions.add(4);
                }
                actions.add(5);
                if (contact != null) {
                    actions.add(13);
                }
                actions.add(12);
                actions.add(7);
                // Deleting the whole group is offered only when it holds more than one call.
                if (historyEntry.size() > 1) {
                    actions.add(9);
                }
                if (AppSettings.getAppointmentText().length() != 0) {
                    actions.add(10);
                }
                actions.add(6);
                actions.add(11);
                // Blacklist options need a number; a blocked number offers removal and any other
                // offers adding and reporting.
                if (phone != null && phone.length() > 0) {
                    if (MainController.getBlacklist().isBlocked(phone)) {
                        actions.add(15);
                    } else {
                        actions.add(14);
                    }
                }
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 1:
                            resId = R.string.item_options_menu_call;
                            if (DualSimSettings.isDualSimActive()) {
                                resId = R.string.prefs_list_item_swipe_entry_call_sim;
                            }
                            break;
                        case 2:
                            resId = R.string.item_options_menu_message;
                            break;
                        case 3:
                            resId = R.string.item_options_menu_contact;
                            break;
                        case 4:
                            resId = R.string.item_options_menu_save;
                            break;
                        case 5:
                            resId = R.string.item_options_menu_history;
                            break;
                        case 6:
                            resId = R.string.item_options_menu_edit_and_call;
                            break;
                        case 7:
                            resId = R.string.item_options_menu_delete_call;
                            break;
                        case 9:
                            resId = R.string.item_options_menu_delete_calls_group;
                            break;
                        case 10:
                            resId = R.string.item_options_menu_create_appointment;
                            break;
                        case 11:
                            resId = R.string.item_options_menu_copy;
                            break;
                        case 12:
                            resId = R.string.item_options_menu_send_contact;
                            break;
                        case 13:
                            resId = R.string.item_options_menu_edit_contact;
                            break;
                        case 14:
                            resId = R.string.item_options_menu_add_blacklist_and_report;
                            break;
                        case 15:
                            resId = R.string.item_options_menu_remove_blacklist;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Title is the contact's name in the history name order, else the number, else the
                // unknown contact label.
                String label = (contact != null) ? contact.getDisplayName(AppSettings.getHistoryName()) : TextUtils.isEmpty(historyEntry.getNumber()) ? AppHelper.getString(R.string.calls_unknown_contact) : historyEntry.getNumber();
                builder.setTitle(label);
                builder.setItems(items.toArray(new CharSequence[items.size()]), new CallHistoryItemMenuListener(this, actions, phone, contact, historyEntry, label));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog31DismissListener(this));
            }
            break;
            case 32: {
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                // Options for a contact on the phone pad list; codes and labels follow the same
                // scheme as above.
                Contact contact = PhonepadListView.getOptionsMenuContactData();
                if (contact == null)
                    break;
                // Call, message, edit and call, and copy all need a primary phone; without one
                // phone is the empty string and only the other codes remain.
                DataItem dp = contact.getPrimaryData(DataKind.PHONE);
                String phone = dp != null ? dp.getValue() : "";
                // Call or message
                if (dp != null) {
                    // Call is offered on dual SIM, or when no contacts gesture already makes a
                    // call.
                    if (DualSimSettings.isDualSimActive() ||
                            AppSettings.getContactsShortTap() != TapAction.MAKE_CALL &&
                            AppSettings.getContactsDialTap() != TapAction.MAKE_CALL &&
                            AppSettings.getContactsLongPress() != TapAction.MAKE_CALL &&
                            AppSettings.getContactsSwipeLeft() != SwipeAction.MAKE_CALL &&
                            AppSettings.getContactsSwipeRight() != SwipeAction.MAKE_CALL) {
                        actions.add(1);
                    }
                    actions.add(2);
                }
                // Edit/remove
                if (contact != null) {
                    actions.add(3);
                }
                actions.add(7);
                actions.add(8);
                actions.add(9);
                if (AppSettings.getAppointmentText().length() != 0) {
                    actions.add(5);
                }
                if (dp != null) {
                    actions.add(4);
                }
                if (dp != null) {
                    actions.add(6);
                }
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 1:
                            resId = R.string.item_options_menu_call;
                            if (DualSimSettings.isDualSimActive()) {
                                resId = R.string.prefs_list_item_swipe_entry_call_sim;
                            }
                            break;
                        case 2:
                            resId = R.string.item_options_menu_message;
                            break;
                        case 3:
                            resId = R.string.item_options_menu_contact;
                            break;
                        case 4:
                            resId = R.string.item_options_menu_edit_and_call;
                            break;
                        case 5:
                            resId = R.string.item_options_menu_create_appointment;
                            break;
                        case 6:
                            resId = R.string.item_options_menu_copy;
                            break;
                        case 7:
                            resId = R.string.item_options_menu_edit_contact;
                            break;
                        case 8:
                            resId = R.string.item_options_menu_send_contact;
                            break;
                        case 9:
                            resId = R.string.item_options_menu_delete_contact;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String label = contact.getDisplayName(AppSettings.getHistoryName());
                builder.setTitle(label);
                builder.setItems(items.toArray(new CharSequence[items.size()]), new ContactMenuListener(this, actions, phone, contact, label));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog32DismissListener(this));
            }
            break;
            case 33: {
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                // Options for a contact in the contact list, built like the phone pad menu above.
                Contact contact = ContactListView.getOptionsMenuContactData();
                if (contact == null)
                    break;
                DataItem dp = contact.getPrimaryData(DataKind.PHONE);
                String phone = dp != null ? dp.getValue() : "";
                // Call or message
                if (dp != null) {
                    if (DualSimSettings.isDualSimActive() ||
                            AppSettings.getContactsShortTap() != TapAction.MAKE_CALL &&
                            AppSettings.getContactsDialTap() != TapAction.MAKE_CALL &&
                            AppSettings.getContactsLongPress() != TapAction.MAKE_CALL &&
                            AppSettings.getContactsSwipeLeft() != SwipeAction.MAKE_CALL &&
                            AppSettings.getContactsSwipeRight() != SwipeAction.MAKE_CALL) {
                        actions.add(1);
                    }
                    actions.add(2);
                }
                // Edit/remove
                actions.add(3);
                actions.add(4);
                actions.add(5);
                actions.add(6);
                if (AppSettings.getAppointmentText().length() != 0) {
                    actions.add(8);
                }
                if (dp != null) {
                    actions.add(7);
                }
                if (dp != null) {
                    actions.add(9);
                }
                // Blacklist codes appear only with a primary phone: 13 removes a blocked number,
                // 12 adds it.
                if (dp != null) {
                    if (MainController.getBlacklist().isBlocked(phone)) {
                        actions.add(13);
                    } else {
                        actions.add(12);
                    }
                }
                // Removing from the group and setting the organization appear only while a group
                // or an organization is selected in the list.
                if (MainController.getContactList().getSelectedGroup() != null) {
                    actions.add(10);
                }
                if (MainController.getContactList().getSelectedOrganization() != null) {
                    actions.add(11);
                }
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 1:
                            resId = R.string.item_options_menu_call;
                            if (DualSimSettings.isDualSimActive()) {
                                resId = R.string.prefs_list_item_swipe_entry_call_sim;
                            }
                            break;
                        case 2:
                            resId = R.string.item_options_menu_message;
                            break;
                        case 3:
                            resId = R.string.item_options_menu_contact;
                            break;
                        case 4:
                            resId = R.string.item_options_menu_edit_contact;
                            break;
                        case 5:
                            resId = R.string.item_options_menu_send_contact;
                            break;
                        case 6:
                            resId = R.string.item_options_menu_delete_contact;
                            break;
                        case 7:
                            resId = R.string.item_options_menu_edit_and_call;
                            break;
                        case 8:
                            resId = R.string.item_options_menu_create_appointment;
                            break;
                        case 9:
                            resId = R.string.item_options_menu_copy;
                            break;
                        case 10:
                            resId = R.string.menu_contacts_contact_remove_from_group;
                            break;
                        case 11:
                            resId = R.string.item_options_menu_set_organization;
                            break;
                        case 12:
                            resId = R.string.item_options_menu_add_blacklist;
                            break;
                        case 13:
                            resId = R.string.item_options_menu_remove_blacklist;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String label = contact.getDisplayName(AppSettings.getHistoryName());
                // An empty display name falls back to the unknown contact label.
                if (TextUtils.isEmpty(label)) {
                    label = AppHelper.getString(R.string.calls_unknown_contact);
                }
                builder.setTitle(label);
                builder.setItems(items.toArray(new CharSequence[items.size()]), new SingleContactMenuListener(this, actions, phone, contact, label));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog33DismissListener(this));
            }
            break;
            case 34: {
                Contact contact = MainController.getDetailsPanel().getContact();
                Pair<FieldType, Integer> optionsMenuContactData = DetailsView.getOptionsMenuContactData();
                if (optionsMenuContactData == null)
                    break;
                // Each group starts checked when the detail contact is a member, found by the
                // group's title.
                List<ContactGroup> groups = MainController.getContactList().getGroupsSorted(true, true, false, false);
                final boolean checkedItems[] = new boolean[groups.size()];
                CharSequence namesList[] = new CharSequence[groups.size()];
                final Set<Integer> selectedItems = new HashSet<Integer>();
                for (int i = 0; i < groups.size(); i++) {
                    namesList[i] = groups.get(i).getDisplayName();
                    checkedItems[i] = GroupLoader.isMemberOf(contact, groups.get(i).getTitle());
                    if (checkedItems[i]) {
                        selectedItems.add(i);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.details_title_groups);
                builder.setMultiChoiceItems(namesList, checkedItems, new MultiChoiceListener(this, selectedItems));
                builder.setPositiveButton(R.string.btn_ok, new MultiSelectConfirmListener(this, selectedItems, groups, contact));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog34DismissListener(this));
            }
            break;
            case 35: {
                Contact contact = PhonepadListView.getOptionsMenuContactData();
                // No contact means the voicemail slot: only adding a speed dial entry is offered.
                // A contact offers replacing or removing it.
                final CharSequence[] items = contact == null ?
                        new CharSequence[]{AppHelper.getString(R.string.contact_add_to_speed_dial)} :
                        new CharSequence[]{AppHelper.getString(R.string.contact_replace_speed_dial), AppHelper.getString(R.string.contact_remove_to_speed_dial)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String label = contact == null ? AppHelper.getString(R.string.calls_voice_mail) : contact.getDisplayName(AppSettings.getHistoryName());
                if (TextUtils.isEmpty(label)) {
                    label = AppHelper.getString(R.string.calls_unknown_contact);
                }
                builder.setTitle(label);
                builder.setItems(items, new OptionsMenuListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog35DismissListener(this));
            }
            break;
            case 36: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_call_group_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_calls_delete).setPositiveButton(R.string.btn_ok, new CallGroupDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new CallGroupDeleteCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 37: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable, with keys blocked: the user must choose uninstall, backup or
                // cancel.
                builder.setTitle(R.string.app_name).setMessage(R.string.message_trial_uninstall).setNegativeButton(R.string.btn_uninstall, new UninstallAppListener(this)).setNeutralButton(R.string.btn_backup, new ProgressTask37Listener(this)).setPositiveButton(R.string.btn_cancel, new CancelUninstallListener(this)).setCancelable(false).setOnKeyListener(new DetailsKeyBlocker(this));
                dialog = builder.create();
            }
            break;
            case 38:
            case 40: {
                // Ids 38 and 40 share one name layout: 38 creates a group and 40 renames
                // pendingGroup. onPrepareDialog fills the name from pendingGroup, or leaves it
                // empty when null.
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                Spinner accountSelector = (Spinner) v.findViewById(R.id.accounts);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name).setIcon(android.R.drawable.ic_dialog_info).setView(v);
                if (id == 38) {
                    builder.setPositiveButton(R.string.btn_ok, new CreateGroupClickListener(this));
                } else if (id == 40) {
                    builder.setPositiveButton(R.string.btn_ok, new RenameSelectedGroupClickListener(this));
                }
                builder.setNegativeButton(R.string.btn_cancel, new ClearPendingClickListener(this));
                dialog = builder.create();
            }
            break;

            case 39: {
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                // Options for one group: group action only when it has contacts, rename only when
                // editable, delete only when removable, in that order.
                ContactGroup group = ContactListView.getOptionsMenuGroupData();
                if (group == null)
                    break;
                if (!MainController.getContactList().getGroupContacts(group).isEmpty()) {
                    actions.add(4);
                }
                if (MainController.getContactList().isEditableGroup(group)) {
                    actions.add(2);
                }
                if (MainController.getContactList().isRemovableGroup(group)) {
                    actions.add(3);
                }
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 4:
                            resId = R.string.menu_contacts_group_action;
                            break;
                        case 1:
                            resId = R.string.dialog_group_details;
                            break;
                        case 2:
                            resId = R.string.dialog_group_name_edit;
                            break;
                        case 3:
                            resId = R.string.dialog_group_name_delete;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(group.getDisplayName());
                builder.setItems(items.toArray(new CharSequence[items.size()]), new CallLogMenuListener(this, actions, group));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog39DismissListener(this));
            }
            break;
            case 41: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_group_name_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_group_delete).setPositiveButton(R.string.btn_ok, new ContactsGroupDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new ContactsGroupDeleteCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 42: {
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                // Bulk actions for the selected contacts; an empty selection gives no dialog.
                HashSet<Contact> contacts = MainController.getContactList().getSelectedContacts();
                ContactGroup selectedGroup = MainController.getContactList().getSelectedGroup();
                CallItem selectedOrganization = MainController.getContactList().getSelectedOrganization();
                if (contacts.isEmpty()) {
                    break;
                }
                // Message and email appear only when at least one selected contact has a phone or
                // an email.
                if (ContactActions.hasAnyPhone(contacts)) {
                    actions.add(1);
                }
                if (ContactActions.hasAnyEmail(contacts)) {
                    actions.add(2);
                }
                actions.add(3);
                actions.add(4);
                actions.add(5);
                // Removing from the group appears only when every selected contact belongs to the
                // selected group.
                if (selectedGroup != null) {
                    boolean allContactsShared = !contacts.isEmpty();
                    for (Contact c : contacts) {
                        if (!GroupLoader.isMemberOf(c, selectedGroup.getTitle())) {
                            allContactsShared = false;
                            break;
                        }
                    }
                    if (allContactsShared) {
                        actions.add(8);
                    }
                }
                actions.add(6);

                // Removing from the company needs a selected organization that is not the
                // unassigned one.
                if (selectedOrganization != null && !selectedOrganization.isUnassigned()) {
                    actions.add(9);
                }
                actions.add(7);

                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 1:
                            resId = R.string.item_options_menu_message;
                            break;
                        case 2:
                            resId = R.string.item_options_menu_email;
                            break;
                        case 3:
                            resId = R.string.item_options_menu_ringtone;
                            break;
                        case 4:
                            resId = R.string.item_options_menu_photo;
                            break;
                        case 5:
                            resId = R.string.item_options_menu_set_group;
                            break;
                        case 6:
                            resId = R.string.item_options_menu_set_organization;
                            break;
                        case 7:
                            resId = R.string.item_options_menu_delete_contacts;
                            break;
                        case 8:
                            resId = R.string.menu_contacts_contact_remove_from_group;
                            break;
                        case 9:
                            resId = R.string.menu_contacts_contact_remove_from_company;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }
                // The title combines the group action label with the count, for example a label
                // followed by "(3 contacts)" in the app's wording.
                final String title = String.format(AppHelper.getString(R.string.contacts_n), contacts.size());
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(String.format("%s (%s)", AppHelper.getString(R.string.menu_contacts_group_action), title));
                builder.setItems(items.toArray(new CharSequence[items.size()]), new MultiSelectMenuListener(this, actions, contacts, selectedGroup));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog42DismissListener(this));
            }
            break;
            case 43: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_contact_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_contacts_delete).setPositiveButton(R.string.btn_ok, new DeleteSelectedContactsListener(this)).setNegativeButton(R.string.btn_cancel, new ContactsDeleteCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 44: {
                // A group starts checked only when every selected contact belongs to it; with
                // nothing selected every group starts unchecked.
                final Set<Contact> selected = MainController.getContactList().getSelectedContacts();
                List<ContactGroup> groups = MainController.getContactList().getGroupsSorted(true, true, true, false);
                final boolean checkedItems[] = new boolean[groups.size()];
                CharSequence namesList[] = new CharSequence[groups.size()];
                final Set<Integer> selectedItems = new HashSet<Integer>();
                for (int i = 0; i < groups.size(); i++) {
                    namesList[i] = groups.get(i).getDisplayName();
                    if (selected.isEmpty()) {
                        checkedItems[i] = !selected.isEmpty();
                    } else {
                        checkedItems[i] = true;
                        for (Contact contact : selected) {
                            if (!GroupLoader.isMemberOf(contact, groups.get(i).getTitle())) {
                                checkedItems[i] = false;
                                break;
                            }
                        }
                    }
                    if (checkedItems[i]) {
                        selectedItems.add(i);
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.details_title_groups);
                builder.setMultiChoiceItems(namesList, checkedItems, new SelectionGroupsChoiceListener(this, selectedItems));
                builder.setPositiveButton(R.string.btn_ok, new ApplyChoicesListener(this, selectedItems, groups, selected));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new XPhoneDismissListener(this));
            }
            break;
            case 45: {
                final Option[] options = new Option[]{
                        Option.ALL_CALLS,
                        Option.OUTGOING_CALLS,
                        Option.INCOMING_CALLS,
                        Option.REJECTED_CALLS,
                        Option.MISSED_CALLS
                };
                final ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < options.length; i++) {
                    items.add(AppSettings.getHistoryFilterLabel(options[i]));
                }
                // Stays past the last index when the current filter is not listed
                int currentOption = options.length;
                Option val = AppSettings.getHistoryFilter();
                for (int i = 0; i < options.length; i++) {
                    if (options[i] == val) {
                        currentOption = i;
                        break;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_phone_history_filter);
                builder.setSingleChoiceItems(items.toArray(new CharSequence[items.size()]), currentOption, new HistoryFilterPickListener(this, options));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog45DismissListener(this));
            }
            break;
            case 46:
            case 48: {
                // Ids 46 and 48 share one name layout: 46 adds an organization and 48 renames
                // pendingOrganization. onPrepareDialog fills the name from pendingOrganization, or
                // leaves it empty when null.
                View v = LayoutInflater.from(this).inflate(R.layout.dialog_group_caption_edit, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_organization_name).setIcon(android.R.drawable.ic_dialog_info).setView(v);
                if (id == 46) {
                    builder.setPositiveButton(R.string.btn_ok, new AddGroupMemberClickListener(this));
                } else if (id == 48) {
                    builder.setPositiveButton(R.string.btn_ok, new RenameMemberClickListener(this));
                }
                builder.setNegativeButton(R.string.btn_cancel, new ClearPendingPairListener(this));
                dialog = builder.create();
            }
            break;
            case 47: {
                final ArrayList<Integer> actions = new ArrayList<Integer>();
                final ArrayList<String> items = new ArrayList<String>();
                // Organization options: group action when it has contacts, then codes 2 and 3,
                // each added only when its own test passes.
                CallItem organization = ContactListView.getOptionsMenuOrganizationData();
                if (organization == null)
                    break;
                if (!MainController.getContactList().getOrganizationContacts(organization).isEmpty()) {
                    actions.add(4);
                }
                if (MainController.getContactList().isRemovableOrganization(organization)) {
                    actions.add(2);
                }
                if (MainController.getContactList().isEditableOrganization(organization)) {
                    actions.add(3);
                }
                for (int action : actions) {
                    int resId = 0;
                    switch (action) {
                        case 4:
                            resId = R.string.menu_contacts_group_action;
                            break;
                        case 1:
                            resId = R.string.dialog_organization_details;
                            break;
                        case 2:
                            resId = R.string.dialog_organization_name_edit;
                            break;
                        case 3:
                            resId = R.string.dialog_organization_delete;
                            break;
                    }
                    items.add(AppHelper.getString(resId));
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(organization.getDisplayName());
                builder.setItems(items.toArray(new CharSequence[items.size()]), new ContactListMenuListener(this, actions, organization));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog47DismissListener(this));
            }
            break;
            case 49: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_organization_delete).setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.message_organization_delete).setPositiveButton(R.string.btn_ok, new OrganizationDeleteOkListener(this)).setNegativeButton(R.string.btn_cancel, new OrganizationDeleteCancelListener(this));
                dialog = builder.create();
            }
            break;
            case 50: {
                // A copy, so clearing it below leaves the list's own selection untouched. Outside
                // selection mode a pending contact replaces the selection.
                final Set<Contact> selected = new HashSet<Contact>(MainController.getContactList().getSelectedContacts());
                if (!MainController.getContactList().isSelectionMode()) {
                    if (pendingContact != null) {
                        selected.clear();
                        selected.add(pendingContact);
                    }
                }
                // Item 0 is "new organization", item 1 is "none" for the ungrouped label, and the
                // sorted organizations follow; list index i sits at item i + 1.
                List<CallItem> organizations = new ArrayList<CallItem>(GroupLoader.getFilteredLabels(true, false));
                Collections.sort(organizations, ContactListFilter.organizationComparator);
                organizations.add(0, GroupLoader.getUngroupedLabel());
                CharSequence[] items = new CharSequence[organizations.size() + 1];
                items[0] = AppHelper.getString(R.string.menu_contacts_organization_new);
                int checkedIndex = -1;
                // The checked item is the last organization containing every considered contact;
                // with none, -1 leaves all unchecked. Organizations [ungrouped, A, B] and a
                // contact in B give items [new, none, A, B] with item 3 checked.
                for (int i = 0; i < organizations.size(); i++) {
                    items[i + 1] = i == 0 ? AppHelper.getString(R.string.details_value_none) : organizations.get(i).getDisplayName();
                    boolean allContactsShared = !selected.isEmpty();
                    for (Contact contact : selected) {
                        if (!organizations.get(i).contains(contact)) {
                            allContactsShared = false;
                            break;
                        }
                    }
                    if (allContactsShared) {
                        checkedIndex = i + 1;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_organizations);
                builder.setSingleChoiceItems(items, checkedIndex, new OrganizationChoiceListener(this, selected, organizations));
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new XPhoneDialogDismissListener(this, id));
            }
            break;
            case 51: {
                View checkBoxView = getLayoutInflater().inflate(R.layout.dialog_dualsim_choose, null);
                Pair<SimSlot, String> p = ContactActions.getSimAndNumber();
                // The selector starts on the slot returned with the number.
                DualSIMSelector2View sim = (DualSIMSelector2View) checkBoxView.findViewById(R.id.sim);
                sim.configure(LayoutMode.DUAL, p.first);
                CheckBox chooseAsDefaultCheckBox = (CheckBox) checkBoxView.findViewById(R.id.save);
                // The save as default box shows only in TEACHING mode and only when there is a
                // number.
                if (DualSimSettings.getDisplayMode() != SimPolicy.TEACHING || TextUtils.isEmpty(p.second)) {
                    chooseAsDefaultCheckBox.setVisibility(View.GONE);
                }
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_dual_sim_choose);
                builder.setView(checkBoxView);
                dialog = builder.create();
                dialog.setOnDismissListener(new XPhoneDialog51DismissListener(this));
                // Set after create() because the listener needs the dialog to close it.
                sim.setSelector(new SimChoiceListener(this, chooseAsDefaultCheckBox, p, dialog));
            }
            break;
            case 52: {
                // The dialog needs the contact that resolveContactAction stored; without it
                // nothing is shown.
                if (pendingContact == null) {
                    break;
                }
                View v = getLayoutInflater().inflate(R.layout.dialog_choose_field_to_action, null);
                boolean allAreNumbers = true;
                CheckBox makePrimary = (CheckBox) v.findViewById(R.id.make_as_primary);
                TableLayout fields = (TableLayout) v.findViewById(R.id.fields);
                ContactInfoView info = (ContactInfoView) v.findViewById(R.id.info);
                info.setData(pendingContact);
                // One row per pending choice, inserted after the table's first child in list
                // order. A row is marked when it is the phone at the pending call's position.
                for (int i = 0; i < pendingChoices.size(); i++) {
                    Pair<DataKind, Integer> pair = pendingChoices.get(i);
                    allAreNumbers = allAreNumbers && (pair.first == DataKind.PHONE);
                    ContactListItemView itemView = new ContactListItemView(v.getContext(), pendingContact, pair.first, pair.second, pendingCall != null && pair.first == DataKind.PHONE && pair.second == pendingCall.getPosition());
                    itemView.setOnClickListener(new ChooseFieldClickListener(this, makePrimary));
                    fields.addView(itemView, i + 1);
                }
                // Making a choice primary is offered only when every choice is a phone number.
                makePrimary.setVisibility(allAreNumbers ? View.VISIBLE : View.GONE);
                makePrimary.setChecked(false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(v);
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog52DismissListener(this));
            }
            break;
            case 53: {
                Pair<SimSlot, String> p = ContactActions.getSimAndNumber();
                // Try find other contact and show it as possible match
                Pair<Contact, Integer> nearestMatch = T9Matcher.findBestContact(p.second);
                View v = getLayoutInflater().inflate(R.layout.dialog_choose_field_to_action, null);
                TableLayout fields = (TableLayout) v.findViewById(R.id.fields);
                CheckBox makePrimary = (CheckBox) v.findViewById(R.id.make_as_primary);
                makePrimary.setVisibility(View.GONE);
                makePrimary.setChecked(false);
                ContactInfoView info = (ContactInfoView) v.findViewById(R.id.info);
                info.setData(nearestMatch != null ? nearestMatch.first : null);
                Pair<DataKind, Integer> pair = nearestMatch == null ? null : Pair.create(DataKind.PHONE, nearestMatch.second);
                ContactListItemView itemView;
                if (pair == null) {
                    itemView = new ContactListItemView(v.getContext(), ContactActions.getSimAndNumber().second, pendingCall != null);
                } else {
                    itemView = new ContactListItemView(v.getContext(), nearestMatch.first, pair.first, pair.second, pendingCall != null && pair.first == DataKind.PHONE && pair.second == pendingCall.getPosition());
                }
                itemView.setOnClickListener(new PhoneNumberClickListener(this));
                fields.addView(itemView, 1);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(v);
                builder.setPositiveButton(R.string.prefs_list_item_swipe_entry_call, new PhoneNumberCallClickListener(this, itemView));
                builder.setNegativeButton(R.string.btn_cancel, new NumberMatchCancelListener(this));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog53DismissListener(this));
            }
            break;
            case 54: {
                View v = getLayoutInflater().inflate(R.layout.dialog_sale, null);
                // Not cancelable, so only OK closes it.
                SaleInfoView info = (SaleInfoView) v.findViewById(R.id.info);
                info.setSale(AppSettings.getSaleFlags());
                TextView text = (TextView) v.findViewById(R.id.info2);
                text.setText(AppHelper.getString(R.string.message_trial_sale));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(v);
                builder.setPositiveButton(R.string.btn_ok, new ClearFeedbackClickListener(this));
                dialog = builder.create();
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new RemoveDialog54DismissListener(this));
            }
            break;
            case 55: {
                // Dialogs 55 and 56 show the same six name orders; 55 checks the current history
                // name order and 56 the default sort order, -1 meaning none.
                final NameDisplayOrder[] modes = new NameDisplayOrder[]{
                        NameDisplayOrder.LAST_FIRST,
                        NameDisplayOrder.FIRST_LAST,
                        NameDisplayOrder.DEFAULT_NAME,
                        NameDisplayOrder.LAST_FIRST_NICKNAME,
                        NameDisplayOrder.FIRST_LAST_NICKNAME,
                        NameDisplayOrder.DEFAULT_NAME_NICKNAME
                };
                final String[] items = new String[modes.length];
                for (int i = 0; i < modes.length; i++) {
                    items[i] = AppSettings.getNameDisplayOrderLabel(modes[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_contacts_display_name);
                builder.setSingleChoiceItems(items, Arrays.asList(modes).indexOf(AppSettings.getHistoryName()), new DisplayNameChoiceListener(this, modes));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog55DismissListener(this));
            }
            break;
            case 56: {
                final NameDisplayOrder[] modes = new NameDisplayOrder[]{
                        NameDisplayOrder.LAST_FIRST,
                        NameDisplayOrder.FIRST_LAST,
                        NameDisplayOrder.DEFAULT_NAME,
                        NameDisplayOrder.LAST_FIRST_NICKNAME,
                        NameDisplayOrder.FIRST_LAST_NICKNAME,
                        NameDisplayOrder.DEFAULT_NAME_NICKNAME
                };
                final String[] items = new String[modes.length];
                for (int i = 0; i < modes.length; i++) {
                    items[i] = AppSettings.getSortOrderLabel(modes[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_contacts_default_contacts_sort_order);
                builder.setSingleChoiceItems(items, Arrays.asList(modes).indexOf(AppSettings.getDefaultSortOrder()), new SortOrderChoiceListener(this, modes));
                dialog = builder.create();
                dialog.setOnDismissListener(new Dialog56DismissListener(this));
            }
            break;
            case 57: {
                View checkBoxView = getLayoutInflater().inflate(R.layout.dialog_notification, null);
                // The don't show again box starts unchecked; both buttons' listeners read it.
                CheckBox chooseAsDefaultCheckBox = (CheckBox) checkBoxView.findViewById(R.id.dont_show_again);
                chooseAsDefaultCheckBox.setChecked(false);
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(this);
                builder.setTitle(AppHelper.getString(R.string.prefs_missed_calls_notification_title));
                builder.setMessage(AppHelper.getString(R.string.prefs_missed_calls_notification_message));
                builder.setView(checkBoxView);
                builder.setPositiveButton(R.string.prefs_missed_calls_notification_btn_ok, new MissedCallsFeedbackClickListener(this, chooseAsDefaultCheckBox));
                builder.setNegativeButton(R.string.prefs_missed_calls_notification_btn_skip, new MissedCallsDetailsClickListener(this, chooseAsDefaultCheckBox));
                dialog = builder.create();
                dialog.setOnDismissListener(new RemoveDialog57DismissListener(this));
            }
            break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept in a field. A menu that buildOptionsMenu leaves empty makes this return false, so
        // no menu appears.
        optionsMenu = menu;
        buildOptionsMenu(menu);
        return menu.size() != 0 ? super.onCreateOptionsMenu(menu) : false;
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener keeps a task finishing later from calling into this destroyed
        // activity.
        super.onDestroy();
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_DESTROY, this);
        MarksData.clearMarks();
        if (currentTask != null) {
            currentTask.setListener(null);
            currentTask = null;
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialPadView.playKeyFeedback();
                finish();
                return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean r = super.onKeyUp(keyCode, event);
        switch (keyCode) {
            // Closing and reopening makes each press of the menu key show a freshly prepared menu.
            case KeyEvent.KEYCODE_MENU:
                closeOptionsMenu();
                openOptionsMenu();
                break;
        }
        return r;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The intent is handled before lifecycle listeners hear about it and before the superclass
        // call.
        handleIntent(intent);
        AppHelper.logDebug("XPA", "onNewIntent: " + (intent == null ? "null" : intent.toString()));
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_NEW_INTENT, this);
        super.onNewIntent(intent);
    }

    /**
     * Handles items from the options menu and the overflow popup. Items that open a dialog store
     * the pending group, organization or contact first, which onPrepareDialog and the listeners
     * read.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean r = true;
        // Runs for every item, before the item's own work.
        MainController.showTooltip(MainController.getTooltipToShow(), true);

        switch (item.getItemId()) {
            case R.id.menu_contacts_contact_new:
                AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "ontacts-contacts(hold)-new contact");
                MainController.refreshFromContext(this);
                break;
            case R.id.menu_contacts_group_action:
                MainController.getContactList().setSelectionMode(true, true);
                break;
            case R.id.menu_contacts_sync: {
                AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "ontacts-contacts(hold)-synchronization");
                Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                intent.putExtra(Settings.EXTRA_AUTHORITIES, new String[]{ContactsContract.AUTHORITY});
                AppHelper.startActivitySafe(this, intent);
            }
            break;
            case R.id.menu_main_wallpaper:
                AnalyticsTracker.getInstance().sendEvent("favorites-manu-more", "action_click", "favorite-group name button(hold)-wallpaper");
                showDialog(4);
                break;
            case R.id.menu_main_options:
                MainController.openPreferences(this);
                AnalyticsTracker.getInstance().sendEvent("call history-manu-more", "action_click", "phone-#(hold)-preferences");
                break;
            case R.id.menu_contacts_contact_add:
                // Request code 9 returns through onActivityResult, which assigns the checked
                // contacts.
                MainController.getContactList().chooseContacts(this, 9);
                break;
            case R.id.menu_contacts_group_rename:
                // Rename and remove both act on the group selected now; dialogs 40 and 41 read it
                // from pendingGroup.
                pendingGroup = MainController.getContactList().getSelectedGroup();
                showDialog(40);
                break;
            case R.id.menu_contacts_group_remove:
                pendingGroup = MainController.getContactList().getSelectedGroup();
                showDialog(41);
                break;
            case R.id.menu_contacts_organization_rename:
                pendingOrganization = MainController.getContactList().getSelectedOrganization();
                showDialog(48);
                break;
            case R.id.menu_contacts_organization_remove:
                pendingOrganization = MainController.getContactList().getSelectedOrganization();
                showDialog(49);
                break;
            case R.id.menu_details_contact_system:
                AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-call history(hold)-contact");
                MainController.getDetailsPanel().openSystemContact(this);
                break;
            case R.id.menu_details_contact_edit:
                AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-call history(hold)-edit");
                MainController.getDetailsPanel().editContact(this);
                break;
            case R.id.menu_details_contact_appointment:
                AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-call history(hold)-create appointment");
                MainController.getDetailsPanel().createAppointment(this);
                break;
            case R.id.menu_details_contact_share:
                AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-call history(hold)-send");
                pendingContact = MainController.getDetailsPanel().getContact();
                showDialog(23);
                break;
            case R.id.menu_details_contact_delete:
                AnalyticsTracker.getInstance().sendEvent("contacts-details", "action_click", "contact detail-call history(hold)-delete");
                pendingContact = MainController.getDetailsPanel().getContact();
                showDialog(24);
                break;
            case R.id.menu_details_contact_label:
                showDialog(20);
                break;
            case R.id.menu_details_contact_new:
                // Saves the shown phone as a new contact only when a phone list is present.
                if (MainController.getDetailsPanel().getPhoneList() != null) {
                    MainController.savePhone(this, MainController.getDetailsPanel().getPhone().getPhone(), false);
                }
                break;
            case R.id.menu_phone_history_filter:
                showDialog(45);
                AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-#(hold)-filter calls");
                break;
            case R.id.menu_phone_clear_history:
                MainController.getPhonePad().setSelectionMode(true, true);
                AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click", "phone-#(hold)-delete calls");
                break;
            case R.id.menu_group_cover_text:
                showDialog(12);
                break;
            case R.id.menu_group_cover_size:
                showDialog(11);
                break;
            case R.id.menu_group_contacts_sort:
                MainController.getGroupManager().sortContacts(MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex()));
                break;
            case R.id.menu_contacts_group_new:
                AnalyticsTracker.getInstance().sendEvent("contacts-main", "action_click", "ontacts-contacts(hold)-group action");
                // Null makes dialog 38 start with an empty name.
                pendingGroup = null;
                showDialog(38);
                break;
            case R.id.menu_main_group_add:
                AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-add group");
                // Without accounts, the ids are loaded first, and onTaskFinished continues from
                // there. With sections, the user picks one in dialog 9. Otherwise a single default
                // group is made.
                if (!MainController.getContactList().hasAccounts()) {
                    PendingIdsTask task = new PendingIdsTask(null);
                    task.setListener(this);
                    currentTask = task.start();
                } else if (MainController.getContactList().buildSections()) {
                    showDialog(9);
                } else {
                    applyGroupSelection(-1, null);
                }
                break;
            case R.id.menu_main_group_edit:
                AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-edit");
                MainController.getGroupManager().setMode(ViewMode.GROUP_EDIT, true);
                break;
            case R.id.menu_main_group_delete:
                AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-delete");
                showDialog(3);
                break;
            case R.id.menu_main_group_move:
                AnalyticsTracker.getInstance().sendEvent("favorites-main", "action_click", "favorite-group name button(hold)-move");
                MainController.getGroupManager().moveGroupDown();
                break;
            case R.id.menu_contacts_organization_new:
                // Null makes dialog 46 start with an empty name.
                pendingOrganization = null;
                showDialog(46);
                break;
            case R.id.menu_phone_copy:
                AppHelper.copyToClipboard(MainController.getPhonePad().getFormattedDigits(true));
                AppHelper.showToast(AppHelper.getString(R.string.message_copy_successfull), true);
                AnalyticsTracker.getInstance().sendEvent("call history-manu-more", "action_click", "phone-#(hold)-copy");
                break;
            case R.id.menu_phone_paste:
                String pastedText = AppHelper.getClipboardText();
                // The pasted text is reduced to a dialable number before it replaces the pad's
                // digits.
                MainController.getPhonePad().setDigits(T9Matcher.extractDialNumber(pastedText), true);
                AnalyticsTracker.getInstance().sendEvent("call history-manu-more", "action_click", "phone-#(hold)-paste");
                break;
            case R.id.menu_phone_speed_dial:
                MainController.getPhonePad().setMode(ScreenMode.SPEED_DIAL, true);
                AnalyticsTracker.getInstance().sendEvent("call history-manu-more", "action_click", "phone-#(hold)-speed dial");
                break;
            case R.id.menu_phone_call_history:
                MainController.getPhonePad().setMode(ScreenMode.CALL_HISTORY, true);
                break;
            default:
                r = super.onOptionsItemSelected(item);
                break;
        }
        return r;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppHelper.logDebug("XPA", "onPause");
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_PAUSE, this);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        EditText nameEditInput;
        switch (id) {
            case 1:
            case 2: {
                nameEditInput = (EditText) dialog.findViewById(R.id.edit_group_name);
                String cap = MainController.getGroupManager().getGroup(MainController.getGroupManager().getCurrentGroupIndex()).getCaption();
                nameEditInput.setText(cap);
                nameEditInput.setSelection(cap.length());
            }
            break;
            case 21: {
                nameEditInput = (EditText) dialog.findViewById(R.id.edit_group_name);
                // Without a favorites entry the field starts empty.
                String cap = MainController.getDetailsPanel().getAvatar() == null ? "" : MainController.getDetailsPanel().getAvatar().getCustomName();
                nameEditInput.setText(cap);
                nameEditInput.setSelection(cap.length());
            }
            break;
            case 30: {
                final Contact contact = MainController.getDetailsPanel().getContact();
                Pair<FieldType, Integer> optionsMenuContactData = DetailsView.getOptionsMenuContactData();
                nameEditInput = (EditText) dialog.findViewById(R.id.edit_contact_field);
                // The field's current text, without formatting, is what dialog 30 edits.
                String s = ContactActions.getFieldText(contact, optionsMenuContactData.first, optionsMenuContactData.second, false);
                nameEditInput.setText(s);
                nameEditInput.setSelection(s.length());
            }
            break;
            case 38:
            case 40: {
                nameEditInput = (EditText) dialog.findViewById(R.id.edit_group_name);
                String cap = pendingGroup == null ? "" : pendingGroup.getTitle();
                nameEditInput.setText(cap);
                nameEditInput.setSelection(cap.length());
            }
            break;
            case 46:
            case 48: {
                nameEditInput = (EditText) dialog.findViewById(R.id.edit_group_name);
                String cap = pendingOrganization == null ? "" : pendingOrganization.getName();
                nameEditInput.setText(cap);
                nameEditInput.setSelection(cap.length());
            }
            break;
        }
        super.onPrepareDialog(id, dialog);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        buildOptionsMenu(menu);
        return menu.size() != 0 ? super.onPrepareOptionsMenu(menu) : false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // Restored as a file path, the reverse of onSaveInstanceState storing getPath(), so only
        // file URIs survive.
        String imageUriStr = state.getString("UriImage");
        imageUri = imageUriStr == null ? null : Uri.fromFile(new File(imageUriStr));
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper.logDebug("XPA", "onResume");
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_RESUME, this);
        // The intent was handled in onCreate or onNewIntent; clearing it makes later getIntent
        // calls return null.
        setIntent(null);
        applyTheme();

        // After finish() the method goes on; onStop then relaunches because relaunchOnStop is set.
        if (closeOnResume) {
            closeOnResume = false;
            relaunchOnStop = true;
            finish();
        }

        if (AppHelper.getStore() != StoreType.GOOGLE_PLAY) {
        }

        // When sales are to be skipped, the sale dialog 54 appears on every resume instead of
        // checking for sales.
        if (!SalesUpdateManager.shouldSkipSales()) {
            SalesUpdateManager.checkSales();
        } else {
            // Sale overlay
            showDialog(54);
        }

        Calendar today = Calendar.getInstance();
        // The day of the year and the year are compared. Resuming on the 4th after the 3rd marks the
        // controller paused, which refreshes the phone pad settings below.
        if (today.get(Calendar.DAY_OF_YEAR) != lastDate.get(Calendar.DAY_OF_YEAR) || today.get(Calendar.YEAR) != lastDate.get(Calendar.YEAR)) {
            MainController.paused = true;
            lastDate = today;
        }

        // A pause flag set here on a new day, or elsewhere, refreshes phone pad settings once and
        // is cleared.
        if (MainController.paused) {
            MainController.paused = false;
            AppSettings.notifyChanged(Category.PHONEPAD);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The listener is cleared before the task passes to the next instance, whose onCreate
        // reattaches it.
        if (currentTask != null) {
            currentTask.setListener(null);
        }
        return currentTask;
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        if (imageUri != null) {
            // Only the path is stored; onRestoreInstanceState rebuilds a file URI from it.
            state.putString("UriImage", imageUri.getPath());
        }
        super.onSaveInstanceState(state);
    }

    @Override
    public boolean onSearchRequested() {
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_SEARCH_REQUESTED, this);
        return super.onSearchRequested();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppHelper.logDebug("XPA", "onStart");
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_START, this);

        if (AppHelper.getStore() != StoreType.GOOGLE_PLAY) {
        }
        // On the last counted launch, unless the trial state is 6, usage is reset and the rate
        // dialog is rebuilt, since removeDialog drops any cached copy.
        if (TrialManager.isLastLaunch() && TrialManager.getState() != 6) {
            TrialManager.resetUsage();
            removeDialog(18);
            showDialog(18);
        }
        // Orientation follows the setting on every start, so a changed preference applies when the
        // screen returns.
        setRequestedOrientation(AppSettings.getScreenOrientation().getValue());
        checkLicense(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppHelper.logDebug("XPA", "onStop");
        AppHelper.dispatchLifecycle(LifecycleEvent.ON_STOP, this);
        // Remove all dialogs
        for (int i = 1; i <= 57; i++) {
            removeDialog(i);
        }

        // Set by launchCallLogApp or the closeOnResume path; a new instance starts in a new task
        // placed over the home screen, with no animation.
        if (relaunchOnStop) {
            relaunchOnStop = false;
            Intent intent = new Intent();
            intent.setClass(this, XPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            AppHelper.startActivitySafe(AppHelper.getContext(), intent);
            overridePendingTransition(0, 0);
        }
    }

    public void openOverflowMenu(View v) {
        // The popup's clicks come back through onMenuItemClick, which sends them to
        // onOptionsItemSelected like the system menu.
        ActivityPopupMenu menu = new ActivityPopupMenu(this, this, v);
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    /** Told of each touch of the screen before its views are. */
    public interface TouchListener {
        void onTouch(MotionEvent ev);
    }

    /**
     * Filled by addTouchListener; this class offers no way to remove a listener, so each stays for
     * the activity's lifetime.
     */
    private final ArrayList<TouchListener> touchListeners = new ArrayList<>();

    /** A page of the later design hides its keyboard when the screen is touched outside its field. */
    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners hear every event first, in the order added, and cannot consume it; normal
        // dispatch always follows.
        for (TouchListener listener : touchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks the servers for the assistant's services, events, cards and ad places, in that order;
     * AdEvent 200 tells the assistant's page that the cards have come, 300 that its ad places have.
     */
    public void loadAssistantData() {
        CardBusiness cards = CardBusiness.getInstance(this);
        // The results of the first two requests are ignored here.
        cards.requestListService("http://api.example/api/client/lifes", result -> { });
        cards.requestActivityList("http://api.example/api/client/events", result -> { });
        // Only the card and ad requests post an AdEvent when their result arrives.
        cards.requestCardConfig(result -> EventBus.getDefault().post(new AdEvent(200)), AssistantPaths.PLACE_ASSISTANT);
        ArticleBusiness.getInstance(this).requestAds(result -> EventBus.getDefault().post(new AdEvent(300)), AssistantPaths.PLACE_ASSISTANT);
    }
}
