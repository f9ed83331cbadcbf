/*
 * Keeps the app's shared navigation and UI state in static fields: the current tab and screen, the
 * details mode, the active flag, the pending exit action, which tooltips have been shown, and the
 * cached wallpapers. initialize() must run first, because it creates the single Observable
 * instance, the Handler and the sub-controllers that almost every other method uses. Each state
 * change is sent as a StateEvent through postEvent to observers added with subscribe, and those
 * observers read the event's payload through getEventPayload while they are being notified. User
 * or theme wallpapers are scaled, cropped and stored as private PNG files, then read back into
 * orientation-specific caches the first time they are needed. Settings changes arrive through
 * update().
 */
package net.bravidor.contact;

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
import net.bravidor.analytics.AnalyticsTracker;
import net.bravidor.blacklist.BlackList;
import net.bravidor.callrecorder.CallRecordList;
import net.bravidor.geocoder.lookup.AssetCopier;
import net.bravidor.geocoder.storage.GeoInfoStore;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BackupManager;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CallEntry;
import net.bravidor.util.CallItem;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DateUtils;
import net.bravidor.util.DialerHelper;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ScreenInfo;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;

import bravidor.xphonefree.R;

public class MainController extends Observable implements Observer {
    private static InputMethodManager inputMethodManager;
    /**
     * Incremented on every real tab change and every details-mode change.
     */
    public static int changeCount;
    public static boolean paused = false;
    static PhonepadController phonePad;
    static boolean wallpaperChanged = false;
    /**
     * Set to INITIALIZED by setGroupIds.
     */
    static InitState dataState = InitState.NONE;
    /**
     * Payload of the event being dispatched right now; it is only meaningful while notifyObservers
     * is running inside postEvent.
     */
    static Object eventPayload;
    /**
     * Holds a contact URI that openContactUri could not resolve.
     */
    static Uri pendingUri;
    /**
     * Stays 0 until a SKIN settings change stores the theme's version; isThemeOutdated compares
     * against it.
     */
    static int themeVersion;
    static HashSet<TooltipId> shownTooltips = new HashSet<>();
    /**
     * Cleared when the app hands off to another activity, and set again by handlePendingAction
     * depending on why the user left.
     */
    static boolean active = true;
    static boolean mainEnabled = true;
    /**
     * Records why the app is being left; handlePendingAction reads it and resets it to UNKNOWN.
     */
    static ExitReason pendingAction = ExitReason.UNKNOWN;
    private static Screen screen = Screen.MAIN;
    private static Bundle extras = null;
    private static RefreshMode detailsMode = RefreshMode.NORMAL;
    static MainTab tab = MainTab.FAVORITES;
    static MainTab previousTab = MainTab.FAVORITES;
    /**
     * The tab that was open when DETAILS was entered; going back from details returns to it.
     */
    static MainTab tabBeforeDetails = MainTab.FAVORITES;
    static ContactListFilter contactList;
    static DetailsController detailsPanel;
    static int mode;
    static FavoritesManager groupManager;
    private static MainController instance = null;
    private static Handler handler;
    private static BlackList blacklist;
    private static CallRecordList callRecorder;
    private static GeoInfoStore geocoder;
    private static Bitmap portraitWallpaper;
    private static Bitmap landscapeWallpaper;
    /**
     * FIFO of events waiting for delivery on the UI thread; the entry being dispatched stays at
     * its head until its observers return.
     */
    private static LinkedList<Pair<StateEvent, Object>> pendingEvents = new LinkedList<>();

    /**
     * Private, so the only instance is the one created by initialize().
     */
    private MainController() {
    }

    /**
     * Leaves the details tab for the tab it was opened from; on any other tab it does nothing.
     */
    public static void returnFromDetails() {
        if (tab == MainTab.DETAILS) {
            setTab(tabBeforeDetails);
        }
    }

    /**
     * Returns null until groups, group loader and call log are all ready, and null for a tooltip
     * already in shownTooltips. When no case sets next, HashSet.contains(null) is false and null
     * is returned anyway.
     */
    public static TooltipId getTooltipToShow() {
        if (isDataReady()) {
            TooltipId next = null;
            switch (tab) {
                case FAVORITES:
                    switch (getGroupManager().getMode()) {
                        case NORMAL:
                            // An empty current group gets the add-and-edit hint; a group with
                            // faces gets the action-and-details hint.
                            next = groupManager.getGroup(groupManager.getCurrentGroupIndex()).getFaceCount() == 0 ? TooltipId.GROUP_ADD_AND_EDIT : TooltipId.GROUP_ACTION_AND_DETAILS;
                            break;
                        case GROUP_EDIT:
                            next = groupManager.getGroup(groupManager.getCurrentGroupIndex()).getFaceCount() == 0 ? null : TooltipId.GROUP_CUSTOMIZE;
                            break;
                    }
                    break;
                case PHONEPAD:
                case CONTACTS:
                    next = TooltipId.THEMES_SUPPORT;
                    break;
                case DETAILS:
                    next = TooltipId.DETAILS_ACTION;
                    break;
            }
            return shownTooltips.contains(next) ? null : next;
        }
        return null;
    }

    public static boolean isMainScreen() {
        return active && screen == Screen.MAIN;
    }

    /**
     * Resets the favorites manager before starting InitThread.
     */
    static void reloadData() {
        groupManager.reset();
        new InitThread().start();
    }

    /**
     * Picks the tab from the launching activity's class name, or, when no tab switch happens,
     * posts the current tab's DEFAULTS event. Nothing happens while the app is inactive.
     */
    static void handleLaunchIntent() {
        if (!active) {
            return;
        }
        Intent intent = AppHelper.getActivity().getIntent();
        // Without an intent the method still continues when mainEnabled is true, and then only the
        // defaults event is posted.
        if (intent == null && !mainEnabled) {
            return;
        }
        MainTab activeTab = null;
        MainTab pendingTab = null;
        if (intent != null) {
            String cls = intent.getComponent().getClassName();
            if (cls != null) {
                if (cls.endsWith(".ContactsActivity")) {
                    activeTab = MainTab.CONTACTS;
                } else if (cls.endsWith(".FavoritesActivity")) {
                    activeTab = MainTab.FAVORITES;
                } else if (cls.endsWith(".XPhoneActivity")) {
                    AppHelper.clearBadgeDelayed(AppHelper.getContext());
                    activeTab = MainTab.PHONEPAD;
                } else if (cls.endsWith(".LastAppActivity")) {
                    // The generic launcher entry opens whichever tab the default-screen setting
                    // names.
                    switch (AppSettings.getDefaultScreen()) {
                        case CONTACTS:
                            activeTab = MainTab.CONTACTS;
                            break;
                        case FAVORITES:
                            activeTab = MainTab.FAVORITES;
                            break;
                        case PHONE:
                            activeTab = MainTab.PHONEPAD;
                            break;
                    }
                } else if (cls.endsWith(".DetailsContactActivity") || cls.endsWith(".ChooseContactActivity")) {
                    // Details and chooser entries leave tab and screen untouched.
                    return;
                }
                // The screen field is written directly, so no STATE_ACTIVITY event is posted here.
                screen = Screen.MAIN;
            }
            if (activeTab != null) {
                // While details are shown, the requested tab is held back until the underlying
                // tab's defaults are posted. Example: on DETAILS above CONTACTS, a launch through
                // FavoritesActivity posts CONTACTS_DEFAULTS and then switches to FAVORITES.
                if (tab == MainTab.DETAILS) {
                    pendingTab = activeTab;
                    activeTab = null;
                } else if (!setTab(activeTab)) {
                    activeTab = null;
                }
            }
        }
        if (activeTab == null) {
            // On DETAILS the defaults go to previousTab, the tab that was current before the last
            // switch.
            MainTab underlyingTab = tab == MainTab.DETAILS ? previousTab : tab;
            switch (underlyingTab) {
                case FAVORITES:
                    postEvent(StateEvent.FAVORITES_DEFAULTS, null);
                    break;
                case PHONEPAD:
                    postEvent(StateEvent.PHONEPAD_DEFAULTS, null);
                    break;
                case CONTACTS:
                    postEvent(StateEvent.CONTACTS_DEFAULTS, null);
                    break;
            }
            if (pendingTab != null) {
                setTab(pendingTab);
            }
        }
    }

    /**
     * Sets the active flag from the recorded exit reason, trying the branches in order, and always
     * ends by consuming the reason.
     */
    static void handlePendingAction() {
        if (pendingAction == ExitReason.BACK_PRESSED) {
            setActive(true);
        } else if ((pendingAction == ExitReason.SEND_SMS_EMAIL_ETC || pendingAction == ExitReason.MAKE_CALL) && AppSettings.isEnabled(PrefKey.HIDE_APPLICATION)) {
            setActive(true);
            if (pendingAction == ExitReason.SEND_SMS_EMAIL_ETC) {
                if (AppSettings.isEnabled(PrefKey.KEEP_IN_MEMORY)) {
                    AppHelper.getActivity().moveTaskToBack(true);
                } else {
                    AppHelper.getActivity().finish();
                }
            }
        } else if (pendingAction == ExitReason.UNKNOWN && active) {
            setActive(false);
        } else if (pendingAction == ExitReason.SAVE_PHONE && tab == MainTab.PHONEPAD) {
            setActive(false);
        } else if ((tab == MainTab.PHONEPAD || (tab == MainTab.DETAILS && previousTab == MainTab.PHONEPAD)) && getPhonePad().getMode() == ScreenMode.CALL_HISTORY) {
            setActive(true);
        } else {
            setActive(false);
        }
        pendingAction = ExitReason.UNKNOWN;
    }

    /**
     * Runs once; later calls see instance set and return. AppSettings.subscribe comes last, so
     * update() can only be called once every controller and the handler exist.
     */
    public static void initialize() {
        if (instance == null) {
            AppHelper.logDebug("DataManager", "START");
            CallLogManager.getInstance().startLoading();
            ContactRepository.getInstance().setDisplayLabels(R.string.contacts_display_phone, R.string.contacts_display_phone_desc, R.string.contacts_display_sim, R.string.contacts_display_sim_desc);
            GroupLoader.getInstance().setSystemGroupIds(R.string.group_friends, R.string.group_family, R.string.group_coworkers, R.string.group_contacts, R.string.group_favorites, R.string.group_ice, R.string.other_contacts);
            handler = new Handler();
            instance = new MainController();
            groupManager = new FavoritesManager();
            contactList = new ContactListFilter();
            phonePad = new PhonepadController();
            blacklist = new BlackList(AppHelper.getContext());
            callRecorder = new CallRecordList();
            // Assets are copied before the geo store is created and loaded.
            AssetCopier.copyAssets();
            geocoder = new GeoInfoStore(AppHelper.getContext());
            geocoder.loadAll();
            detailsPanel = new DetailsController();
            ContactActions.initStore();
            AppHelper.addListener(new ActivityLifecycleListener());
            final UriChangeListener listener = new UriChangeListener();
            GroupLoader.getInstance().addListener(listener);
            ContactRepository.getInstance().addListener(listener);
            CallLogManager.getInstance().addListener(listener);
            BackupManager.register(new WallpaperBackupHook());
            ChangeNotifier.setListener(new StatePersistence());
            ChangeNotifier.start();
            AppSettings.subscribe(instance);
        }
    }

    /**
     * Marks the app inactive before opening the contacts app.
     */
    public static void refreshFromContext(final Context mContext) {
        setActive(false);
        ContactRepository.openContacts(mContext);
    }

    /**
     * Opens a calendar event editor whose title is the appointment text with "#" replaced by the
     * name, for example "Call #" with "Ann" gives "Call Ann". Start and end are both now, and null
     * notes become an empty description.
     */
    public static void createAppointment(Context context, String displayName, String notes) {
        String title = AppSettings.getAppointmentText().replace("#", displayName);
        if (null == notes) {
            notes = "";
        }
        Intent intent = new Intent("android.intent.action.EDIT");
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra("title", title);
        intent.putExtra("description", notes);
        intent.putExtra("beginTime", DateUtils.now());
        intent.putExtra("endTime", DateUtils.now());
        // The app is marked inactive only when an editor actually started; otherwise a toast
        // reports the failure.
        if (AppHelper.startActivitySafe(context, intent)) {
            setActive(false);
        } else {
            Toast.makeText(context, context.getString(R.string.tip_create_appointment_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * SAVE_PHONE is recorded only when the save succeeds; handlePendingAction consumes it later.
     */
    public static void savePhone(Context context, String phoneNumber, boolean isNewContact) {
        boolean result = ContactRepository.savePhone(context, phoneNumber, isNewContact);
        if (result) {
            setPendingAction(ExitReason.SAVE_PHONE);
        }
    }

    /**
     * A non-null entry's contact overrides the contact argument. When isViewContact is true the
     * system contact viewer is opened; otherwise the in-app details tab shows the information
     * page.
     */
    public static void showContactDetails(Context context, Contact contact, ContactEntry entry, boolean isViewContact) {
        if (entry != null) {
            contact = entry.getContact();
        }
        if (isViewContact) {
            if (DialerHelper.viewContact(context, contact)) {
                setActive(false);
            }
        } else {
            detailsPanel.setTarget(contact, entry, null);
            detailsPanel.setPage(DetailsPage.INFORMATION, false);
            // When DETAILS is already open, setTab returns false and DETAILS_INFO with true is
            // posted so the panel refreshes for the new target.
            if (!setTab(MainTab.DETAILS)) {
                postEvent(StateEvent.DETAILS_INFO, true);
            }
        }
    }

    /**
     * Null contacts are ignored. With first true the contact is sent as a vCard built from its
     * lookup key; otherwise it is sent as plain text, with the display name followed by one line
     * per detail field.
     */
    public static void shareContact(Context context, Contact contact, boolean first) {
        if (null == contact) {
            return;
        }
        if (first) {
            Uri lookupUri = Uri.withAppendedPath(
                    ContactsContract.Contacts.CONTENT_VCARD_URI,
                    contact.getLookupKey());
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/x-vcard");
            intent.putExtra(Intent.EXTRA_STREAM, lookupUri);
            if (AppHelper.startActivitySafe(AppHelper.getContext(), intent)) {
                setActive(false);
            }
            // The analytics event is sent whether or not a receiving activity started.
            AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click","phone-single call history(hold)-send contact-as vcard");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(contact.getDisplayName(AppSettings.getHistoryName()));
            ArrayList<Pair<FieldType, Integer>> items = new ArrayList<>();
            ContactActions.collectDetailItems(contact, items);
            for (Pair<FieldType, Integer> item : items) {
                // Ringtone and group rows are left out; each remaining row is written as its
                // value, a space, then its label.
                if (item.first != FieldType.RINGTONE && item.first != FieldType.GROUPS) {
                    builder.append("\n").append(ContactActions.getFieldText(contact, item.first, item.second, false)).append(" ").append(ContactActions.getFieldLabel(contact, item.first, item.second).first);
                }
            }
            shareText(builder.toString());
            AnalyticsTracker.getInstance().sendEvent("call history-main", "action_click","phone-single call history(hold)-send contact-as text");
        }
    }

    public static void showItem(Context context, ContactGroup group) {
        contactList.selectGroupByName(group.getTitle());
    }

    public static void showCallItem(Context context, CallItem item) {
        contactList.selectGroupByName(item.getName());
    }

    /**
     * A null entry is ignored. When DETAILS is already open, setTab returns false and no event is
     * posted from here.
     */
    public static void showHistoryDetails(Context context, CallEntry entry, boolean mini) {
        if (entry != null) {
            detailsPanel.setTarget(null, null, entry);
            detailsPanel.setPage(DetailsPage.HISTORY, false);
            setTab(MainTab.DETAILS);
        }
    }

    /**
     * Writes the bitmap to the private file for one orientation, replacing any old file, and drops
     * that orientation's cached bitmap so getWallpaper reloads it. A null source only deletes the
     * file and drops the cache.
     */
    private static void saveWallpaper(Bitmap source, boolean portrait, boolean noScale) {
        String fileName = portrait ? "wallpaper_p.dat" : "wallpaper_l.dat";
        if (source != null) {
            File file = AppHelper.getContext().getFileStreamPath(fileName);
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = null;
            try {
                out = AppHelper.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                // The target is the screen in the given orientation; noScale doubles its width for
                // a wide, scrollable wallpaper.
                final int width = noScale ? portrait ? 2 * ScreenInfo.getShortSide() : 2 * ScreenInfo.getLongSide() : portrait ? ScreenInfo.getShortSide() : ScreenInfo.getLongSide();
                final int height = portrait ? ScreenInfo.getLongSide() : ScreenInfo.getShortSide();
                if (source.getWidth() != width || source.getHeight() != height) {
                    // Scales so the image covers the target, then crops the centre. Example:
                    // source 1000x2000 into 720x1280 compares 0.5 with 0.5625, so scale = 0.72,
                    // the crop is 1000 wide, min(2000, 1778) = 1778 high, offset (0, 111), and
                    // scaling gives about 720x1280.
                    float scale = (float) source.getWidth() / (float) source.getHeight() <= (float) width / (float) height ? (float) width / (float) source.getWidth() : (float) height / (float) source.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    Bitmap bitmap = BitmapUtils.cropBitmap(source,
                            Math.max(0, source.getWidth() - Math.round(width / scale)) >> 1,
                            Math.max(0, source.getHeight() - Math.round(height / scale)) >> 1,
                            Math.min(source.getWidth(), Math.round(width / scale)),
                            Math.min(source.getHeight(), Math.round(height / scale)),
                            matrix, true);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        // The source belongs to the caller, so only a new bitmap made by the crop
                        // is recycled here.
                        if (bitmap != source) {
                            BitmapUtils.recycle(bitmap);
                        }
                    }
                    // recycleWallpaper takes a landscape flag, so !portrait drops the cache for
                    // the orientation just written.
                    recycleWallpaper(!portrait);
                } else {
                    source.compress(Bitmap.CompressFormat.PNG, 100, out);
                    recycleWallpaper(!portrait);
                }
            } catch (IOException e) {
                AppHelper.logError(MainController.class, "setWallpaper", e);
                // After a write error, calling again with null deletes the partly written file and
                // drops the cache.
                saveWallpaper(null, portrait, noScale);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        AppHelper.logError(MainController.class, "setWallpaper > close file", e);
                    }
                }
            }
            // Posted after both a successful write and a failed one.
            postEvent(StateEvent.FAVORITES_WALLPAPER, null);
        } else {
            File file = AppHelper.getContext().getFileStreamPath(fileName);
            if (file.exists()) {
                file.delete();
            }
            recycleWallpaper(!portrait);
        }
    }

    /**
     * Stores an unresolved URI in pendingUri and still opens the details tab with a null contact.
     */
    public static void openContactUri(Uri uri) {
        Contact c = ContactRepository.findContact(uri);
        if (c == null) {
            pendingUri = uri;
        }
        showContactDetails(null, c, null, false);
    }

    /**
     * The bundle stays available through getExtras while the save-to-contacts screen is shown.
     */
    public static void openSaveToContacts(Bundle extras) {
        MainController.extras = extras;
        setScreen(Screen.SAVE_TO_CONTACTS);
    }

    /**
     * Null or empty text is ignored; the app goes inactive only when a share target started.
     */
    public static void shareText(String text) {
        if (!TextUtils.isEmpty(text)) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            if (AppHelper.startActivitySafe(AppHelper.getContext(), intent)) {
                setActive(false);
            }
        }
    }

    /**
     * Reads only the image bounds first, so that a subsampled decode can be done before saving. An
     * unreadable file, with no bounds, changes nothing.
     */
    public static void loadWallpaper(final String fileName, boolean setToPortrait, boolean wideWallpaper) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapUtils.decodeFileWithOptions(fileName, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            int viewWidth = setToPortrait ? ScreenInfo.getShortSide() : ScreenInfo.getLongSide();
            int viewHeight = setToPortrait ? ScreenInfo.getLongSide() : ScreenInfo.getShortSide();
            // largest sample size that still keeps the image at least as big as the screen
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inDither = true;
            // Example: a 4000x3000 image for a 720x1280 portrait view gives min(5, 2) = 2, so it
            // decodes at about 2000x1500. BitmapFactory may round the sample size down to a power
            // of two.
            decodeOptions.inSampleSize = Math.max(1, Math.min(imageWidth / viewWidth, imageHeight / viewHeight));
            final Bitmap bm = BitmapUtils.decodeFileWithOptions(fileName, decodeOptions);
            if (bm != null) {
                saveWallpaper(bm, setToPortrait, wideWallpaper);
                // saveWallpaper has already written the pixels out, so the decoded bitmap is no
                // longer needed.
                BitmapUtils.recycle(bm);
                // Marks the wallpaper as chosen by the user; reloadWallpaper clears this again.
                wallpaperChanged = true;
                ChangeNotifier.notifyChanged();
            }
        }
    }

    /**
     * Uses the instance from initialize(), so it must not be called before that.
     */
    public static void subscribe(Observer o) {
        instance.addObserver(o);
    }

    public static void setGroupIds(Set<Integer> ids) {
        dataState = InitState.INITIALIZED;
        groupManager.setGroupIds(ids);
        ChangeNotifier.notifyChanged();
    }

    public static void setScreen(Screen screen) {
        // Re-entering MAIN while already on MAIN is ignored. Any other screen posts STATE_ACTIVITY
        // with the (old, new) pair even when it is unchanged, so reopening a chooser notifies
        // observers again.
        if (MainController.screen != screen || screen != Screen.MAIN) {
            Screen oldScreen = MainController.screen;
            MainController.screen = screen;
            postEvent(StateEvent.STATE_ACTIVITY, Pair.create(oldScreen, MainController.screen));
        }
    }

    /**
     * Only a real change posts DETAILS_MODE_CHANGED; the payload tells observers whether the user
     * caused it.
     */
    public static void setDetailsMode(RefreshMode mode, boolean userAction) {
        if (detailsMode != mode) {
            detailsMode = mode;
            postEvent(StateEvent.DETAILS_MODE_CHANGED, userAction);
            changeCount++;
        }
    }

    public static void setPendingAction(ExitReason action) {
        pendingAction = action;
    }

    /**
     * Clears content first, so a null id leaves it empty. Each entry is a (title, body) pair of
     * strings; the details tooltip has three pages and the others two.
     */
    public static void fillTooltip(TooltipId id, ArrayList<Pair<String, String>> content) {
        content.clear();
        if (id != null) {
            switch (id) {
                case GROUP_ADD_AND_EDIT:
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_group_add_edit_0_title), AppHelper.getString(R.string.tooltip_group_add_edit_0_body)));
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_group_add_edit_1_title), AppHelper.getString(R.string.tooltip_group_add_edit_1_body)));
                    break;
                case GROUP_CUSTOMIZE:
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_group_edit_0_title), AppHelper.getString(R.string.tooltip_group_edit_0_body)));
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_group_edit_1_title), AppHelper.getString(R.string.tooltip_group_edit_1_body)));
                    break;
                case GROUP_ACTION_AND_DETAILS:
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_group_normal_0_title), AppHelper.getString(R.string.tooltip_group_normal_0_body)));
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_group_normal_1_title), AppHelper.getString(R.string.tooltip_group_normal_1_body)));
                    break;
                case THEMES_SUPPORT:
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_menu_title), AppHelper.getString(R.string.tooltip_menu_body)));
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_themes_title), AppHelper.getString(R.string.tooltip_themes_body)));
                    break;
                case DETAILS_ACTION:
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_contact_details_0_title), AppHelper.getString(R.string.tooltip_contact_details_0_body)));
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_contact_details_1_title), AppHelper.getString(R.string.tooltip_contact_details_1_body)));
                    content.add(Pair.create(AppHelper.getString(R.string.tooltip_contact_details_2_title), AppHelper.getString(R.string.tooltip_contact_details_2_body)));
                    break;
            }
        }
    }

    /**
     * HashSet.add returns false for an id already present, so each tooltip is recorded and
     * announced at most once; with postNow false it is only recorded as shown.
     */
    public static void showTooltip(TooltipId id, boolean postNow) {
        if (id != null && shownTooltips.add(id) && postNow) {
            postEvent(StateEvent.TOOLTIP, null);
        }
    }

    /**
     * On the UI thread events are queued. A call made while an observer is being notified finds
     * the queue longer than one, so it only enqueues, and the running loop delivers it afterwards
     * in FIFO order without nesting. Calls from other threads are posted to the handler in a
     * DispatchRunnable.
     */
    public static void postEvent(StateEvent event, Object payload) {
        if (AppHelper.isUiThread()) {
            pendingEvents.add(Pair.create(event, payload));
            if (pendingEvents.size() != 1) {
                return;
            }
            do {
                // The head is peeked and only polled after notification, so the queue stays
                // non-empty for the whole dispatch; this is what makes re-entrant calls skip the
                // loop.
                Pair<StateEvent, Object> p = pendingEvents.peek();
                eventPayload = p.second;
                // Observable.notifyObservers does nothing unless setChanged was called first.
                instance.setChanged();
                instance.notifyObservers(p.first);
                pendingEvents.poll();
            } while (!pendingEvents.isEmpty());
        } else {
            handler.post(new DispatchRunnable(event, payload));
        }
    }

    public static void setActive(boolean active) {
        MainController.active = active;
    }

    /**
     * Returns false and does nothing when newTab is already current. Leaving for any tab other
     * than DETAILS clears the details selection and turns a CONTACT_DETAILS screen back to MAIN.
     */
    public static boolean setTab(MainTab newTab) {
        if (newTab != tab) {
            changeCount++;
            if (newTab != MainTab.DETAILS) {
                detailsPanel.clearSelection();
                if (screen == Screen.CONTACT_DETAILS) {
                    screen = Screen.MAIN;
                }
            }
            // Only entering DETAILS from another tab records the tab to return to.
            if (tab != MainTab.DETAILS && newTab == MainTab.DETAILS) {
                tabBeforeDetails = tab;
            }
            previousTab = tab;
            tab = newTab;
            // The tab's defaults event is skipped when returning from DETAILS to the tab it was
            // opened from, so that tab keeps its state. Example: FAVORITES to DETAILS to FAVORITES
            // posts no FAVORITES_DEFAULTS.
            if (previousTab != MainTab.DETAILS || tabBeforeDetails != tab) {
                switch (tab) {
                    case FAVORITES:
                        postEvent(StateEvent.FAVORITES_DEFAULTS, false);
                        break;
                    case PHONEPAD:
                        postEvent(StateEvent.PHONEPAD_DEFAULTS, false);
                        break;
                    case CONTACTS:
                        postEvent(StateEvent.CONTACTS_DEFAULTS, false);
                        break;
                }
            }
            postEvent(StateEvent.STATE, null);
            showPendingTooltip();
            ChangeNotifier.notifyChanged();
            return true;
        }
        return false;
    }

    public static FavoritesManager getGroupManager() {
        return groupManager;
    }

    public static void openPreferences(Context context) {
        Intent intent = new Intent(context, PreferencesApplicationActivity.class);
        if (AppHelper.startActivitySafe(context, intent)) {
            setActive(false);
        }
    }

    public static void unsubscribe(Observer o) {
        instance.deleteObserver(o);
    }

    /**
     * Copies the theme's bitmap for this orientation into the saved file, replacing a user
     * wallpaper; the wide layout is used only for portrait when the theme has the wallpaper_wide
     * resource.
     */
    public static void reloadWallpaper(boolean portrait) {
        Bitmap wallpaper = ResourceCache.getBitmap(portrait ? R.drawable.wallpaper : R.drawable.wallpaper_l);
        if (wallpaper != null) {
            saveWallpaper(wallpaper, portrait, portrait && ResourceCache.hasResource(R.bool.wallpaper_wide));
            wallpaperChanged = false;
            ChangeNotifier.notifyChanged();
        }
    }

    public static BlackList getBlacklist() {
        return blacklist;
    }

    public static CallRecordList getCallRecorder() {
        return callRecorder;
    }

    public static GeoInfoStore getGeocoder() {
        return geocoder;
    }

    public static ContactListFilter getContactList() {
        return contactList;
    }

    public static PhonepadController getPhonePad() {
        return phonePad;
    }

    public static int getMode() {
        return mode;
    }

    static void onDataRefreshed(boolean isDataChanged) {
    }

    public static InitState getDataState() {
        return dataState;
    }

    /**
     * Drops the cached bitmap for one orientation. The field is cleared before the bitmap is
     * recycled, so getWallpaper cannot return a recycled bitmap.
     */
    static void recycleWallpaper(final boolean landscape) {
        if (!AppHelper.isUiThread()) {
            // The cached bitmaps are drawn on the UI thread, so they are dropped there too.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recycleWallpaper(landscape);
                }
            });
            return;
        }
        if (landscape) {
            Bitmap wallpaper = landscapeWallpaper;
            landscapeWallpaper = null;
            if (wallpaper != null) {
                BitmapUtils.recycle(wallpaper);
            }
        } else {
            Bitmap wallpaper = portraitWallpaper;
            portraitWallpaper = null;
            if (wallpaper != null) {
                BitmapUtils.recycle(wallpaper);
            }
        }
    }

    public static Bundle getExtras() {
        return extras;
    }

    /**
     * extras is cleared so chooser screens do not see a bundle left from the save-to-contacts
     * screen.
     */
    public static void openChooseContact() {
        MainController.extras = null;
        setScreen(Screen.CHOOSE_CONTACT);
    }

    public static void openChooseContacts() {
        MainController.extras = null;
        setScreen(Screen.CHOOSE_CONTACTS);
    }

    public static void openChoosePhone() {
        MainController.extras = null;
        setScreen(Screen.CHOOSE_PHONE);
    }

    public static Screen getScreen() {
        return screen;
    }

    public static MainTab getTab() {
        return tab;
    }

    public static MainTab getTabBeforeDetails() {
        return tabBeforeDetails;
    }

    public static void showPendingTooltip() {
        if (getTooltipToShow() != null) {
            postEvent(StateEvent.TOOLTIP, null);
        }
    }

    /**
     * True only when the favorites manager, the group loader and the call log have all finished
     * loading.
     */
    public static boolean isDataReady() {
        return groupManager.isLoaded() && GroupLoader.getInstance().isReady() && CallLogManager.getInstance().isReady();
    }

    public static boolean isThemeOutdated() {
        return themeVersion != ResourceCache.getDimen(R.integer.theme_version);
    }

    public static Object getEventPayload() {
        return eventPayload;
    }

    public static RefreshMode getDetailsMode() {
        return detailsMode;
    }

    /**
     * Returns true when back was consumed. On MAIN the current tab may consume it first; for
     * DETAILS that means resetting the details mode, then leaving selection mode, then returning
     * to the earlier tab, in that order.
     */
    public static boolean onBackPressed() {
        if (screen == Screen.MAIN) {
            switch (tab) {
                case PHONEPAD:
                    if (phonePad.handleBack()) {
                        return true;
                    }
                    break;
                case CONTACTS:
                    if (contactList.onBackPressed()) {
                        return true;
                    }
                    break;
                case FAVORITES:
                    if (groupManager.exitGroupEdit()) {
                        return true;
                    }
                    break;
                case DETAILS:
                    if (detailsMode != RefreshMode.NORMAL) {
                        setDetailsMode(RefreshMode.NORMAL, true);
                        return true;
                    }
                    if (phonePad.isSelectionMode()) {
                        phonePad.setSelectionMode(false, true);
                        return true;
                    }
                    if (setTab(tabBeforeDetails)) {
                        return true;
                    }
            }
            // Back was not consumed on MAIN, so BACK_PRESSED is recorded for handlePendingAction
            // and false lets the activity handle back.
            setPendingAction(ExitReason.BACK_PRESSED);
        } else if (screen == Screen.SAVE_TO_CONTACTS || screen == Screen.CHOOSE_CONTACT || screen == Screen.CHOOSE_PHONE || screen == Screen.CHOOSE_CONTACTS) {
            // Chooser and save screens pass back to the contact list; returning false there
            // records no exit reason.
            if (contactList.onBackPressed()) {
                return true;
            }
        } else if (screen == Screen.CONTACT_DETAILS) {
        }
        return false;
    }

    /**
     * Decodes only the file for the current orientation into its cache; when decoding gives null,
     * the cache stays null and getWallpaper falls back.
     */
    public static void loadWallpapers() {
        boolean landscape = ScreenInfo.isLandscape();
        File file = AppHelper.getContext().getFileStreamPath(
                landscape ? "wallpaper_l.dat" : "wallpaper_p.dat");
        Bitmap bitmap = null;
        if (file != null) {
            bitmap = BitmapUtils.decodeFile(file.getPath());
        }
        if (landscape) {
            landscapeWallpaper = bitmap;
        } else {
            portraitWallpaper = bitmap;
        }
    }

    /**
     * On a cache miss both caches are dropped and the current orientation is reloaded from its
     * file. When no saved wallpaper exists, the theme bitmap is returned but not cached, so the
     * next call tries the file again.
     */
    public static Bitmap getWallpaper() {
        final boolean landscape = ScreenInfo.isLandscape();
        Bitmap wallpaper = landscape ? landscapeWallpaper : portraitWallpaper;
        if (wallpaper == null) {
            recycleWallpaper(true);
            recycleWallpaper(false);
            loadWallpapers();
            if (landscape) {
                wallpaper = landscapeWallpaper;
            } else {
                wallpaper = portraitWallpaper;
            }
            if (wallpaper == null) {
                wallpaper = ResourceCache.getBitmap(
                        landscape ? R.drawable.wallpaper_l : R.drawable.wallpaper);
            }
        }
        return wallpaper;
    }

    /**
     * The system service is fetched once and then reused.
     */
    public static InputMethodManager getInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) AppHelper.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        return inputMethodManager;
    }

    public static DetailsController getDetailsPanel() {
        return detailsPanel;
    }

    /**
     * Reacts only to AppSettings, whose argument is a Category. FLAGS and OTHER notify the app;
     * ITEM_SIZE posts SKIN_UPDATED with true. SKIN rewrites both wallpaper files from the new
     * theme, stores its version and posts SKIN_UPDATED with null.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof AppSettings) {
            final Category category = (Category) o;
            switch (category) {
                case FLAGS:
                case OTHER:
                    XPhoneApp.onSettingsChanged(true);
                    break;
                case ITEM_SIZE:
                    postEvent(StateEvent.SKIN_UPDATED, true);
                    break;
                case SKIN:
                    reloadWallpaper(true);
                    reloadWallpaper(false);
                    themeVersion = ResourceCache.getDimen(R.integer.theme_version);
                    postEvent(StateEvent.SKIN_UPDATED, null);
                    break;
            }
        }
    }
}
