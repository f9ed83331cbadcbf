/*
 * Holds the app's user settings as static fields with built-in defaults, and exposes them through
 * static getters, setters and label lookups. Each setter stores a new value and calls
 * notifyChanged with one Category, but only when the value differs; a few also normalise their
 * input first. Label and icon methods turn enum values into string or drawable resources for the
 * preferences screens. The constructor seeds lists, vibration switches and the T9 languages from
 * the device locale, then registers for theme changes. loadPreferences and savePreferences copy
 * the state to and from SharedPreferences, storing enums by ordinal and collections under indexed
 * keys. The class also supplies the inherited ThemeSettings hooks for default flags, text sizes
 * per style and screen density, and font parameters.
 */
package net.bravidor.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Observer;
import java.util.TreeSet;

import net.bravidor.controller.ChoicePolicy;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ContactFieldType;
import net.bravidor.util.DateUtils;
import net.bravidor.util.FontParams;
import net.bravidor.util.FontSize;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.util.PhoneDisplayMode;
import net.bravidor.util.ResourceCache;
import net.bravidor.callrecorder.DisplayUtil;
import net.bravidor.module.contacts.contact.library.SwipeMenu;
import net.bravidor.module.contacts.contact.library.SwipeMenuCreator;
import net.bravidor.module.contacts.contact.library.SwipeMenuItem;
import net.bravidor.util.ScreenInfo;
import net.bravidor.util.ThemeChangeListener;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.ThemeSettings;

import bravidor.xphonefree.R;

/**
 * All settings sit in static fields, so any code can read them without an instance. The instance
 * is needed for the inherited ThemeSettings hooks (flag defaults, text sizes, font params), for
 * loading and saving, and to receive onThemeChanged callbacks. The constructor writes straight
 * into the static fields.
 */
public class AppSettings extends ThemeSettings implements ThemeChangeListener {

    private static Language primaryLanguage = Language.ENGLISH; //основной язык T9
    private static Language secondaryLanguage = Language.ENGLISH;
    /**
     * contactsDisplayName is returned by both getContactsDisplayName and getHistoryName, so one
     * stored choice drives both the contact list and the call history. defaultSortOrder is a
     * separate value with its own key and setter.
     */
    private static NameDisplayOrder contactsDisplayName = NameDisplayOrder.DEFAULT_NAME, defaultSortOrder = NameDisplayOrder.DEFAULT_NAME;
    private static Option historyFilter = Option.ALL_CALLS; //отображать только пропущенные, исходящиие и т.д.

    /**
     * Stored under "s_osct" and loaded with a default of 0. setLastSyncTime reports a change under
     * Category.FLAGS, not under a category of its own.
     */
    private static long lastSyncTime;
    /**
     * Kept as a plain int under "s_sale". This class only compares, stores and returns it and
     * never reads individual bits. A change is reported under Category.FLAGS.
     */
    private static int saleFlags;

    private static ContactSource contactsSource = ContactSource.CONTACTS; //контакты / группы / организации / последний экран
    private static TapAction shortTapAction = TapAction.MAKE_CALL, favoriteDialTap = TapAction.SEND_MESSAGE, longPressAction = TapAction.OPEN_CONTACT; //действие при тап или долгом тапе на контакт (панель/детали/меню)
    private static TapAction phonepadShortTap = TapAction.OPEN_HISTORY, phonepadDialTap = TapAction.NONE, phonepadLongPress = TapAction.OPEN_POPUP_MENU, contactsShortTap = TapAction.OPEN_CONTACT, contactsDialTap = TapAction.NONE, contactsLongPress = TapAction.OPEN_POPUP_MENU; //то же что и выше, для телефона и для контактов
    private static SwipeAction historySwipeLeft = SwipeAction.SEND_MESSAGE, historySwipeRight = SwipeAction.MAKE_CALL, contactsSwipeLeft = SwipeAction.SEND_MESSAGE, contactsSwipeRight = SwipeAction.MAKE_CALL; //действие при свайпе на контакт
    private static DialpadSize dialpadSize = DialpadSize.MEDIUM;
    private static ScreenMode historySource = ScreenMode.CALL_HISTORY; //история / быстрый набор / последний экран
    /**
     * While this is DEFAULT, getAppointmentText ignores appointmentText and returns the resource
     * string item_appointment_text. setAppointmentText is the only code here that switches it to
     * CUSTOM.
     */
    private static CustomizationMode appointmentMode = CustomizationMode.DEFAULT;
    private static String appointmentText = "";
    private static HistoryLimit historyLimit = HistoryLimit.DAYS_28; /* лимит отображения истории */
    private static CallShowMode historyGrouping = CallShowMode.GROUP_BY_CONTACT; /* группировка истории вызовов */
    /**
     * Written to "caller_id" by savePreferences and returned by getCallerId. No setter exists in
     * this class, so it keeps the initial value 7 unless loaded elsewhere.
     */
    private static int callerId = 7;
    private static ChoicePolicy contactsCallPolicy = ChoicePolicy.IF_PRIMARY_NOT_EXIST, phoneCallPolicy = ChoicePolicy.NEVER; /* когда предлагать выбор номера для звонка контакту с несколькими номерами */
    private static UiScale itemSize = UiScale.SIZE_100; /* Размер элементов */
    private static StartPage defaultScreen = StartPage.NONE; /* Какой экран открывать самым первым при запуске */
    private static FavoriteEntry displayName = FavoriteEntry.DEFAULTS, displayNameAvatar = FavoriteEntry.NICKNAME, alternativeName = FavoriteEntry.DEFAULTS;
    private static ScreenOrientation screenOrientation = ScreenOrientation.PORTRAIT; /* Ориентация экрана. */
    private static AvatarCover coverStyle = AvatarCover.COVER_0; /* Стиль дизайна */
    private static PhoneDisplayMode primaryPhoneMode = PhoneDisplayMode.NONE; /* Какой номер отображать основным для контактов с несколькими номерными */
    private static ButtonSwapMode swapMode = ButtonSwapMode.NONE; /* Режим замены кнопок */
    private static EnterMode vibraStrength = EnterMode.NONE; /* Сила вибрации (в режиме телефон) */
    private static DtmfVolume dtmfStrength = DtmfVolume.NONE; /* Громкость звука с нажатием кнопок в dialapd'е телефона */
    /**
     * setNumberLinesLimit turns any value above 4 into 100, so through the setter the field holds
     * 4 or less, or 100. loadPreferences takes the stored int as it is, without that folding.
     */
    private static int numberLinesLimit = 100;
    /**
     * One switch per ActionSetting, indexed by ordinal, so the array length follows the enum's
     * size. The constructor turns three entries on and the rest stay false. Each entry is saved
     * under "vibra.NN".
     */
    private static boolean[] vibraEnabled = new boolean[ActionSetting.values().length]; /* Флаги включения поддержки вибраций */
    /**
     * The order of the entries matters, because savePreferences writes them under
     * "s_phone_format.00", ".01" and so on, and loadPreferences rebuilds the list in that index
     * order.
     */
    private static ArrayList<String> phoneFormats = new ArrayList<>(); /* Форматы телефонных номеров */
    /**
     * TreeSet keeps the ContactFieldType values in their natural enum order. Saving therefore
     * numbers them by ordinal order, not by the order in which they were added.
     */
    private static TreeSet<ContactFieldType> nameFields = new TreeSet<>(); /* Поля для T9 поиска */
    private static TreeSet<ContactFieldType> contactsFields = new TreeSet<>(); /* Поля для отображения при поиске в контактах */
    /**
     * HashSet iteration order is unspecified, so the "s_cc2N" index that each action gets on save
     * can differ between runs. Loading rebuilds the set, so membership is preserved either way.
     */
    private static HashSet<TouchAction> callTypes = new HashSet<>(); /* Жесты по контакту: тап, двойной тап, долгое нажатие, свайп, меню */

    public static final String[] encodedStrings = {
            "vlpqxp", "vxeblg", "qhwzrunbw|sh", "skrqhbw|sh", "vlpblg",
            "vxevorwfdug", "w|shgldo", "prghblg", "vlpbvorwbw|sh", "qhwzrunw|sh",
            "frqwdfwlg", "qhwzrun", "gdwdblg", "skrqhlg", "prgxohw|sh",
            "vxevfulswlrq", "vlplg", "qhww|sh", "vxew|sh", "suhihubvlpblg",
            "ulqjwlphv", "vlpw|sh", "lfflg"
    };
    public static final String[] APP_INFO = {"PixelPhone", "net.bravidor"};

    public static Language getPrimaryLanguage() { return primaryLanguage; }
    public static Language getSecondaryLanguage() { return secondaryLanguage; }
    public static NameDisplayOrder getContactsDisplayName() { return contactsDisplayName; }
    public static Option getHistoryFilter() { return historyFilter; }
    public static FavoriteEntry getAlternativeName() { return alternativeName; }
    public static NameDisplayOrder getDefaultSortOrder() { return defaultSortOrder; }
    public static FavoriteEntry getDisplayName() { return displayName; }
    public static FavoriteEntry getDisplayNameAvatar() { return displayNameAvatar; }
    public static TapAction getLongPressAction() { return longPressAction; }
    public static PhoneDisplayMode getPrimaryPhoneMode() { return primaryPhoneMode; }
    public static ChoicePolicy getContactsCallPolicy() { return contactsCallPolicy; }
    public static ChoicePolicy getPhoneCallPolicy() { return phoneCallPolicy; }
    /**
     * Alias of getContactsDisplayName: both read the same contactsDisplayName field.
     */
    public static NameDisplayOrder getHistoryName() { return contactsDisplayName; }
    /**
     * Alias of getLongPressAction: both return longPressAction.
     */
    public static TapAction getLongTapAction() { return longPressAction; }
    /**
     * Returns historyGrouping, the same value as getHistoryGrouping, not the day window held in
     * historyLimit.
     */
    public static CallShowMode getHistoryLimitMode() { return historyGrouping; }
    /** The language that the user chose for the app, such as "de_DE"; empty for the device's. */
    public static String getLocaleSetting() { return getSkinName(); }

    /**
     * These four forward to the inherited isFlagSet, setFlag, registerObserver and
     * unregisterObserver, so callers need no ThemeSettings reference. Flags are addressed by
     * PrefKey.
     */
    public static boolean isEnabled(PrefKey flag) { return isFlagSet(flag); }
    public static void setPrefEnabled(PrefKey flag, boolean value) { setFlag(flag, value); }
    public static void subscribe(Observer observer) { registerObserver(observer); }
    public static void unsubscribe(Observer observer) { unregisterObserver(observer); }

    /**
     * Starts from the phone notification icon and replaces it only for CONTACTS and FAVORITES.
     * PHONE, LAST_SCREEN and NONE all keep the phone icon.
     */
    public static int getDefaultScreenIcon() {
        int icon = R.drawable.icon_phone_notify;
        switch (defaultScreen) {
            case CONTACTS:
                icon = R.drawable.icon_contacts_notify;
                break;

            case FAVORITES:
                icon = R.drawable.icon_favorites_notify;
                break;

            default:
                break;
        }
        return icon;
    }

    /**
     * Full title of the start page. FAVORITES uses the groups string, and app_name is returned
     * only for StartPage values that no case lists.
     */
    public static String getDefaultScreenTitle() {
        int resource = R.string.app_name;
        switch (defaultScreen) {
            case CONTACTS:
                resource = R.string.prefs_default_screen_contacts;
                break;

            case FAVORITES:
                resource = R.string.prefs_default_screen_groups;
                break;

            case PHONE:
                resource = R.string.prefs_default_screen_phone;
                break;

            case LAST_SCREEN:
                resource = R.string.prefs_default_screen_last;
                break;

            case NONE:
                resource = R.string.prefs_default_screen_none;
                break;

            default:
                break;
        }
        return AppHelper.getString(resource);
    }

    /**
     * Short title of the start page. Only CONTACTS, FAVORITES and PHONE get their own strings;
     * LAST_SCREEN, NONE and any other value fall back to app_name.
     */
    public static String getDefaultScreenTitleShort() {
        int resource = R.string.app_name;
        switch (defaultScreen) {
            case CONTACTS:
                resource = R.string.prefs_default_screen_contacts;
                break;

            case FAVORITES:
                resource = R.string.prefs_default_screen_groups;
                break;

            case PHONE:
                resource = R.string.prefs_default_screen_phone;
                break;

            default:
                break;
        }
        return AppHelper.getString(resource);
    }

    public static ScreenMode getHistorySource() { return historySource; }
    public static ContactSource getContactsSource() { return contactsSource; }
    public static StartPage getDefaultScreen() { return defaultScreen; }
    public static ScreenOrientation getScreenOrientation() { return screenOrientation; }

    /**
     * SYSTEM, and any value the switch does not list, keeps the system orientation string.
     */
    public static String getScreenOrientationTitle() {
        int resource = R.string.prefs_screen_orient_system;
        switch (screenOrientation) {
            case PORTRAIT:
                resource = R.string.prefs_screen_orient_portrait;
                break;

            case LANDSCAPE:
                resource = R.string.prefs_screen_orient_landscape;
                break;

            case AUTO_ROTATE:
                resource = R.string.prefs_screen_orient_autorotate;
                break;

            default:
                break;
        }
        return AppHelper.getString(resource);
    }

    public static TapAction getShortTapAction() { return shortTapAction; }
    public static TapAction getFavoriteDialTap() { return favoriteDialTap; }
    public static DialpadSize getDialpadSize() { return dialpadSize; }

    public static DtmfVolume getDtmfStrength() { return dtmfStrength; }
    /**
     * Turns dtmfStrength into a fixed volume number: NONE gives 0, SILENT 40, NORMAL 65 and LOUD
     * 90. For example, after setDtmfStrength(DtmfVolume.LOUD) this returns 90. Any other constant
     * keeps the initial 0.
     */
    public static int getDtmfVolume() {
        int result = 0;
        switch (dtmfStrength) {
            case NONE:
                result = 0;
                break;

            case SILENT:
                result = 40;
                break;

            case NORMAL:
                result = 65;
                break;

            case LOUD:
                result = 90;
                break;
        }
        return result;
    }

    /**
     * CALL_HISTORY, and any value the switch does not list, keeps the history label. SPEED_DIAL
     * and LAST_SCREEN get their own strings, and LAST_SCREEN reuses the start-page "last screen"
     * text.
     */
    public static String getHistorySourceLabel(ScreenMode screen) {
        int resource = R.string.prefs_screen_history;
        switch (screen) {
            case SPEED_DIAL:
                resource = R.string.prefs_screen_speed_dial;
                break;

            case LAST_SCREEN:
                resource = R.string.prefs_default_screen_last;
                break;

            default:
                break;
        }
        return AppHelper.getString(resource);
    }

    /**
     * Label for one of the five gestures stored in callTypes. Any other TouchAction, including
     * NONE, keeps resource id 0, which is passed to AppHelper.getString unchanged.
     */
    public static String getTouchActionLabel(TouchAction action) {
        int resourceId = 0;
        switch (action) {
            case SINGLE_TAP:
                resourceId = R.string.prefs_short_tap;
                break;

            case DOUBLE_TAP:
                resourceId = R.string.prefs_phone_double_tap;
                break;

            case LONG_PRESS:
                resourceId = R.string.prefs_long_press;
                break;

            case SWIPE:
                resourceId = R.string.prefs_item_swipe;
                break;

            case CONTEXT_MENU:
                resourceId = R.string.prefs_list_item_action_entry_menu;
                break;

            default:
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * CONTACTS, and any unlisted source, shows the all-contacts string. LAST_SCREEN reuses the
     * start-page "last screen" text.
     */
    public static String getContactsSourceLabel(ContactSource source) {
        int resourceId = R.string.menu_contacts_all_contacts;
        switch (source) {
            case GROUPS:
                resourceId = R.string.menu_contacts_all_groups;
                break;

            case ORGANIZATIONS:
                resourceId = R.string.menu_contacts_all_organizations;
                break;

            case LAST_SCREEN:
                resourceId = R.string.prefs_default_screen_last;
                break;

            default:
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * The T9 field strings serve both lists (nameFields and contactsFields), so one label set
     * covers both.
     */
    public static String getContactFieldLabel(ContactFieldType type) {
        int resourceId = 0;
        switch (type) {
            case NAME:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_name;
                break;

            case NICKNAME:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_nickname;
                break;

            case ORGANIZATION:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_company;
                break;

            case PHONE:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_phone;
                break;

            case EMAIL:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_email;
                break;

            case IM:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_im;
                break;

            case WEB:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_web;
                break;

            case ADDRESS:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_address;
                break;

            case NOTE:
                resourceId = R.string.prefs_phone_t9_contact_fields_entry_note;
                break;

            default:
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * Each FontSize maps to a prefs string in order: SMALLES to smallest, NORMAL to smaller,
     * LARGER to normal, LARGEST to larger and LARGESTX to largest. Anything else shows
     * details_value_none.
     */
    public static String getFontSizeLabel(FontSize size) {
        int resourceId = R.string.details_value_none;
        switch (size) {
            case SMALLES:
                resourceId = R.string.prefs_font_size_smallest;
                break;

            case NORMAL:
                resourceId = R.string.prefs_font_size_smaller;
                break;

            case LARGER:
                resourceId = R.string.prefs_font_size_normal;
                break;

            case LARGEST:
                resourceId = R.string.prefs_font_size_larger;
                break;

            case LARGESTX:
                resourceId = R.string.prefs_font_size_largest;
                break;

            default:
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * Like every plain setter below, it compares first and calls notifyChanged only on a real
     * change. Setting the same value twice therefore sends one notification, not two.
     */
    public static void setSaleFlags(int flags) {
        if (saleFlags != flags) {
            saleFlags = flags;
            notifyChanged(Category.FLAGS);
        }
    }

    public static void setLastSyncTime(long time) {
        if (lastSyncTime != time) {
            lastSyncTime = time;
            notifyChanged(Category.FLAGS);
        }
    }

    /**
     * Does nothing only while the mode is still DEFAULT and the text equals the default resource
     * string. Any other call switches to CUSTOM, stores the text and notifies OTHER, even if the
     * custom text has not changed. For example, in DEFAULT mode, setting the resource string
     * itself is ignored, while setting "Call back" makes the mode CUSTOM.
     */
    public static void setAppointmentText(String text) {
        if (appointmentMode != CustomizationMode.DEFAULT
                || !TextUtils.equals(text, AppHelper.getString(R.string.item_appointment_text))) {
            appointmentMode = CustomizationMode.CUSTOM;
            appointmentText = text;
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * equals compares contents, so a different list holding the same strings in the same order is
     * ignored. When the contents differ, the caller's list object itself becomes the stored list.
     */
    public static void setPhoneFormats(ArrayList<String> list) {
        if (!phoneFormats.equals(list)) {
            phoneFormats = list;
            notifyChanged(Category.PHONEPAD);
        }
    }

    /**
     * Compares by set contents. On a change, the given set object is stored and OTHER is notified.
     */
    public static void setCallTypes(HashSet<TouchAction> set) {
        if (!callTypes.equals(set)) {
            callTypes = set;
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * Compares by contents, stores the given TreeSet object, and reports the change under
     * CONTACTS.
     */
    public static void setContactsFields(TreeSet<ContactFieldType> list) {
        if (!contactsFields.equals(list)) {
            contactsFields = list;
            notifyChanged(Category.CONTACTS);
        }
    }

    /**
     * Item size is the only setting reported under Category.ITEM_SIZE.
     */
    public static void setItemSize(UiScale size) {
        if (itemSize != size) {
            itemSize = size;
            notifyChanged(Category.ITEM_SIZE);
        }
    }

    public static void setSwapMode(ButtonSwapMode mode) {
        if (swapMode != mode) {
            swapMode = mode;
            notifyChanged(Category.FLAGS);
        }
    }

    public static void setDtmfStrength(DtmfVolume mode) {
        if (dtmfStrength != mode) {
            dtmfStrength = mode;
            notifyChanged(Category.PHONEPAD);
        }
    }

    /**
     * With forceNotify true, OTHER is sent even if the screen did not change. If the screen also
     * changed, two OTHER notifications go out. forceNotify is a Boolean, so passing null throws
     * NullPointerException when it is unboxed.
     */
    public static void setDefaultScreen(StartPage screen, Boolean forceNotify) {
        if (defaultScreen != screen) {
            defaultScreen = screen;
            notifyChanged(Category.OTHER);
        }
        if (forceNotify) {
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * Dialpad size is reported under PHONEPAD, like the other dialpad and history settings.
     */
    public static void setDialpadSize(DialpadSize size) {
        if (dialpadSize != size) {
            dialpadSize = size;
            notifyChanged(Category.PHONEPAD);
        }
    }

    /**
     * Name-related FavoriteEntry settings notify DISPLAY_NAME instead of CONTACTS.
     */
    public static void setAlternativeName(FavoriteEntry entry) {
        if (alternativeName != entry) {
            alternativeName = entry;
            notifyChanged(Category.DISPLAY_NAME);
        }
    }

    /**
     * History settings are reported under PHONEPAD, not under a history category of their own.
     */
    public static void setHistoryFilter(Option filter) {
        if (historyFilter != filter) {
            historyFilter = filter;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setHistoryGrouping(CallShowMode mode) {
        if (historyGrouping != mode) {
            historyGrouping = mode;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setHistoryLimit(HistoryLimit limit) {
        if (historyLimit != limit) {
            historyLimit = limit;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setPhonepadShortTap(TapAction action) {
        if (phonepadShortTap != action) {
            phonepadShortTap = action;
            notifyChanged(Category.PHONEPAD);
        }
    }

    /**
     * Orientation changes are reported under OTHER.
     */
    public static void setScreenOrientation(ScreenOrientation mode) {
        if (screenOrientation != mode) {
            screenOrientation = mode;
            notifyChanged(Category.OTHER);
        }
    }

    public static void setContactsSwipeLeft(SwipeAction action) {
        if (action != contactsSwipeLeft) {
            contactsSwipeLeft = action;
            notifyChanged(Category.CONTACTS);
        }
    }

    /**
     * A language change may alter the default of T9_LANG_ALTERNATIVE, which getDefaultFlag derives
     * from primary and secondary language. Only PHONEPAD is notified here.
     */
    public static void setPrimaryLanguage(Language lang) {
        if (primaryLanguage != lang) {
            primaryLanguage = lang;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setVibraStrength(EnterMode mode) {
        if (vibraStrength != mode) {
            vibraStrength = mode;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setContactsDisplayName(NameDisplayOrder mode) {
        if (contactsDisplayName != mode) {
            contactsDisplayName = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static void setPrimaryPhoneMode(PhoneDisplayMode mode) {
        if (primaryPhoneMode != mode) {
            primaryPhoneMode = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    /**
     * True when the FULL_SCREEN flag is set, or in landscape when the short side is at least half
     * the long side. For example, 1080×1920 in landscape gives 2160 ≥ 1920, which is true;
     * 720×1600 gives 1440 < 1600, which is false unless the flag is set.
     */
    public static boolean isFullScreen() {
        return isFlagSet(PrefKey.FULL_SCREEN) ||
                (ScreenInfo.isLandscape() && ScreenInfo.getShortSide() * 2 >= ScreenInfo.getLongSide());
    }

    /**
     * Both switches must be on: the global VIBRATION flag and this action's own entry in
     * vibraEnabled.
     */
    public static boolean isVibraEnabled(ActionSetting action) {
        return isFlagSet(PrefKey.VIBRATION) && vibraEnabled[action.ordinal()];
    }

    public static EnterMode getVibraStrength() { return vibraStrength; }

    /**
     * The stored switch of one action, whatever the global VIBRATION flag says.
     */
    public static boolean isEnabled(ActionSetting action) { return vibraEnabled[action.ordinal()]; }

    /**
     * Changes only this action's entry. The global VIBRATION flag is untouched, so isVibraEnabled
     * can still return false afterwards.
     */
    public static void setVibraEnabled(ActionSetting action, boolean enabled) {
        if (vibraEnabled[action.ordinal()] != enabled) {
            vibraEnabled[action.ordinal()] = enabled;
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * Duration by strength: SHORT gives 20, NORMAL 25, LONG 30 and NONE 0. A value of 0 lets
     * callers treat NONE as no vibration.
     */
    public static long getVibraDuration() {
        long result = 0;
        switch (vibraStrength) {
            case SHORT:
                result = 20;
                break;

            case NORMAL:
                result = 25;
                break;

            case LONG:
                result = 30;
                break;

            case NONE:
                result = 0;
                break;
        }
        return result;
    }

    public static int getCallerId() { return callerId; }
    public static int getNumberLinesLimit() { return numberLinesLimit; }
    public static TreeSet<ContactFieldType> getContactsFields() { return contactsFields; }
    public static TreeSet<ContactFieldType> getNameFields() { return nameFields; }
    public static HashSet<TouchAction> getCallTypes() { return callTypes; }

    /**
     * Chooses the default resource text or the stored custom text according to appointmentMode. It
     * does not look at whether appointmentText is empty.
     */
    public static String getAppointmentText() {
        return appointmentMode == CustomizationMode.DEFAULT ? AppHelper.getString(R.string.item_appointment_text) : appointmentText;
    }

    public static long getLastSyncTime() { return lastSyncTime; }

    /**
     * Fixed multiplier labels that match getScale. Values outside the five listed sizes show
     * details_value_none.
     */
    public static String getUiScaleLabel(UiScale scale) {
        String result;
        switch (scale) {
            case SIZE_090:
                result = "x0.9";
                break;

            case SIZE_100:
                result = "x1.0";
                break;

            case SIZE_110:
                result = "x1.1";
                break;

            case SIZE_125:
                result = "x1.25";
                break;

            case SIZE_150:
                result = "x1.5";
                break;

            default:
                result = AppHelper.getString(R.string.details_value_none);
                break;
        }
        return result;
    }

    /**
     * Known swap modes get resource strings. Any other ButtonSwapMode is shown as its ordinal
     * number, for example "6".
     */
    public static String getSwapModeLabel(ButtonSwapMode swapMode) {
        String result;
        switch (swapMode) {
            case SWAP_132:
                result = AppHelper.getString(R.string.details_value_swap_132);
                break;

            case SWAP_213:
                result = AppHelper.getString(R.string.details_value_swap_213);
                break;

            case SWAP_231:
                result = AppHelper.getString(R.string.details_value_swap_231);
                break;

            case SWAP_312:
                result = AppHelper.getString(R.string.details_value_swap_312);
                break;

            case SWAP_321:
                result = AppHelper.getString(R.string.details_value_swap_321);
                break;

            case NONE:
                result = AppHelper.getString(R.string.details_value_none);
                break;

            default:
                result = Integer.toString(swapMode.ordinal());
                break;
        }
        return result;
    }

    public static String getDtmfVolumeLabel(DtmfVolume mode) {
        int resourceId = 0;
        switch (mode) {
            case SILENT:
                resourceId = R.string.prefs_phone_dialpad_dtmf_silent;
                break;

            case NORMAL:
                resourceId = R.string.prefs_phone_dialpad_dtmf_normal;
                break;

            case LOUD:
                resourceId = R.string.prefs_phone_dialpad_dtmf_loud;
                break;

            case NONE:
                resourceId = R.string.prefs_phone_dialpad_dtmf_none;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * DialpadSize has three listed sizes. Any other value keeps resource id 0.
     */
    public static String getDialpadSizeLabel(DialpadSize mode) {
        int resourceId = 0;
        switch (mode) {
            case SMALL:
                resourceId = R.string.prefs_size_smaller;
                break;

            case MEDIUM:
                resourceId = R.string.prefs_size_normal;
                break;

            case LARGE:
                resourceId = R.string.prefs_size_larger;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    public static String getHistoryFilterLabel(Option filter) {
        int res = 0;
        switch (filter) {
            case ALL_CALLS:
                res = R.string.prefs_phone_filter_all_calls;
                break;

            case INCOMING_CALLS:
                res = R.string.prefs_phone_filter_incoming_calls;
                break;

            case OUTGOING_CALLS:
                res = R.string.prefs_phone_filter_outgoing_calls;
                break;

            case MISSED_CALLS:
                res = R.string.prefs_phone_filter_missed_calls;
                break;

            case REJECTED_CALLS:
                res = R.string.prefs_phone_filter_rejected_calls;
                break;
        }
        return AppHelper.getString(res);
    }

    public static String getHistoryGroupingLabel(CallShowMode mode) {
        int res = 0;
        switch (mode) {
            case NONE:
                res = R.string.prefs_phone_history_group_none;
                break;

            case GROUP_BY_PHONE:
                res = R.string.prefs_phone_history_group_by_phone;
                break;

            case GROUP_BY_CONTACT:
                res = R.string.prefs_phone_history_group_by_contact;
                break;
        }
        return AppHelper.getString(res);
    }

    /**
     * HistoryLimit constants map in order to limit entries 0 to 4, where NONE is entry 0 and
     * DAYS_28 is entry 4.
     */
    public static String getHistoryLimitLabel(HistoryLimit mode) {
        int res = 0;
        switch (mode) {
            case NONE:
                res = R.string.prefs_phone_history_limit_entry_0;
                break;

            case DAYS_3:
                res = R.string.prefs_phone_history_limit_entry_1;
                break;

            case DAYS_7:
                res = R.string.prefs_phone_history_limit_entry_2;
                break;

            case DAYS_14:
                res = R.string.prefs_phone_history_limit_entry_3;
                break;

            case DAYS_28:
                res = R.string.prefs_phone_history_limit_entry_4;
                break;
        }
        return AppHelper.getString(res);
    }

    /**
     * EnterMode labels here follow the same four cases as getVibraDuration.
     */
    public static String getVibraStrengthLabel(EnterMode mode) {
        int resourceId = 0;
        switch (mode) {
            case SHORT:
                resourceId = R.string.prefs_phone_dialpad_vibra_short;
                break;

            case NORMAL:
                resourceId = R.string.prefs_phone_dialpad_vibra_normal;
                break;

            case LONG:
                resourceId = R.string.prefs_phone_dialpad_vibra_long;
                break;

            case NONE:
                resourceId = R.string.prefs_phone_dialpad_vibra_none;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    public static String getNameDisplayOrderLabel(NameDisplayOrder mode) {
        int resourceId = 0;
        switch (mode) {
            case LAST_FIRST:
                resourceId = R.string.prefs_contacts_display_name_0;
                break;

            case FIRST_LAST:
                resourceId = R.string.prefs_contacts_display_name_1;
                break;

            case DEFAULT_NAME:
                resourceId = R.string.prefs_contacts_display_name_3;
                break;

            case LAST_FIRST_NICKNAME:
                resourceId = R.string.prefs_contacts_display_name_last_first_nickname;
                break;

            case FIRST_LAST_NICKNAME:
                resourceId = R.string.prefs_contacts_display_name_first_last_nickname;
                break;

            case DEFAULT_NAME_NICKNAME:
                resourceId = R.string.prefs_contacts_display_name_default_nickname;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * NONE, and any value the switch does not list, falls back to the "none" string. Only FIRST
     * and MOBILE get their own labels.
     */
    public static String getPrimaryPhoneModeLabel(PhoneDisplayMode mode) {
        int resourceId = R.string.prefs_primary_phone_none;
        switch (mode) {
            case FIRST:
                resourceId = R.string.prefs_primary_phone_first;
                break;

            case MOBILE:
                resourceId = R.string.prefs_primary_phone_mobile;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * Reported under PHONEPAD because these fields feed the dialpad T9 search.
     */
    public static void setNameFields(TreeSet<ContactFieldType> list) {
        if (!nameFields.equals(list)) {
            nameFields = list;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setHistorySource(ScreenMode source) {
        if (historySource != source) {
            historySource = source;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setContactsCallPolicy(ChoicePolicy mode) {
        if (contactsCallPolicy != mode) {
            contactsCallPolicy = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static void setPhoneCallPolicy(ChoicePolicy mode) {
        if (phoneCallPolicy != mode) {
            phoneCallPolicy = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static void setDisplayName(FavoriteEntry entry) {
        if (displayName != entry) {
            displayName = entry;
            notifyChanged(Category.DISPLAY_NAME);
        }
    }

    public static void setPhonepadDialTap(TapAction action) {
        if (phonepadDialTap != action) {
            phonepadDialTap = action;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setContactsSwipeRight(SwipeAction action) {
        if (action != contactsSwipeRight) {
            contactsSwipeRight = action;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static void setSecondaryLanguage(Language lang) {
        if (secondaryLanguage != lang) {
            secondaryLanguage = lang;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setContactsSource(ContactSource source) {
        if (contactsSource != source) {
            contactsSource = source;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static int getSaleFlags() { return saleFlags; }

    /**
     * NEVER, and any unlisted policy, shows the "never" string. Each of the other three policies
     * gets its own text.
     */
    public static String getContactsCallPolicyLabel(ChoicePolicy policy) {
        int resourceId = R.string.prefs_choose_phone_number_never;
        switch (policy) {
            case ALWAYS:
                resourceId = R.string.prefs_choose_phone_number_always;
                break;

            case IF_PRIMARY_NOT_EXIST:
                resourceId = R.string.prefs_choose_phone_number_no_primary;
                break;

            case IF_CALL_IS_NOT_PRIMARY:
                resourceId = R.string.prefs_choose_phone_number_call_is_not_primary;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    public static String getLanguageLabel(Language lang) {
        int res = 0;
        switch (lang) {
            case ENGLISH:
                res = R.string.prefs_lang_us;
                break;

            case RUSSIAN:
                res = R.string.prefs_lang_ru;
                break;

            case BOLGARIAN:
                res = R.string.prefs_lang_bg;
                break;

            case UKRANIAN:
                res = R.string.prefs_lang_uk;
                break;

            case ARABIC:
                res = R.string.prefs_lang_ar;
                break;

            case CHINESE:
                res = R.string.prefs_lang_zh;
                break;

            case HEBREW:
                res = R.string.prefs_lang_he;
                break;

            case KOREAN:
                res = R.string.prefs_lang_ko;
                break;

            case PERSIAN:
                res = R.string.prefs_lang_fa;
                break;

            case GREEK:
                res = R.string.prefs_lang_gr;
                break;
        }
        return AppHelper.getString(res);
    }

    /**
     * Covers the same NameDisplayOrder cases as getNameDisplayOrderLabel, but uses the sort-order
     * strings.
     */
    public static String getSortOrderLabel(NameDisplayOrder mode) {
        int resourceId = 0;

        switch (mode) {
            case LAST_FIRST:
                resourceId = R.string.prefs_contacts_sort_order_0;
                break;

            case FIRST_LAST:
                resourceId = R.string.prefs_contacts_sort_order_1;
                break;

            case DEFAULT_NAME:
                resourceId = R.string.prefs_contacts_sort_order_3;
                break;

            case LAST_FIRST_NICKNAME:
                resourceId = R.string.prefs_contacts_sort_order_last_first_nickname;
                break;

            case FIRST_LAST_NICKNAME:
                resourceId = R.string.prefs_contacts_sort_order_first_last_nickname;
                break;

            case DEFAULT_NAME_NICKNAME:
                resourceId = R.string.prefs_contacts_sort_order_default_nickname;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    /**
     * The value is folded before the comparison. For example, 7 becomes 100, so if the limit is
     * already 100 nothing is notified. The value 3 is stored as 3, and values of 4 or less,
     * including negative ones, pass unchanged.
     */
    public static void setNumberLinesLimit(int limit) {
        if (limit > 4) { limit = 100; } //Любое значение выше 4 считаем без ограничений
        if (numberLinesLimit != limit) {
            numberLinesLimit = limit;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static void setDisplayNameAvatar(FavoriteEntry entry) {
        if (displayNameAvatar != entry) {
            displayNameAvatar = entry;
            notifyChanged(Category.DISPLAY_NAME);
        }
    }

    public static void setPhonepadLongPress(TapAction action) {
        if (phonepadLongPress != action) {
            phonepadLongPress = action;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setHistorySwipeLeft(SwipeAction mode) {
        if (historySwipeLeft != mode) {
            historySwipeLeft = mode;
            notifyChanged(Category.PHONEPAD);
        }
    }

    /**
     * Flag drawable for each T9 language. HEBREW uses lng_iw, and any unlisted language returns 0.
     */
    public static int getLanguageIcon(Language lang) {
        int res = 0;
        switch (lang) {
            case ENGLISH:
                res = R.drawable.lng_us;
                break;

            case RUSSIAN:
                res = R.drawable.lng_ru;
                break;

            case BOLGARIAN:
                res = R.drawable.lng_bg;
                break;

            case UKRANIAN:
                res = R.drawable.lng_uk;
                break;

            case ARABIC:
                res = R.drawable.lng_ar;
                break;

            case CHINESE:
                res = R.drawable.lng_zh;
                break;

            case HEBREW:
                res = R.drawable.lng_iw;
                break;

            case KOREAN:
                res = R.drawable.lng_ko;
                break;

            case PERSIAN:
                res = R.drawable.lng_fa;
                break;

            case GREEK:
                res = R.drawable.lng_gr;
                break;
        }
        return res;
    }

    /**
     * The label resource numbers skip some indexes; each listed FavoriteEntry maps to its own
     * string, and unlisted entries keep id 0.
     */
    public static String getFaceNameLabel(FavoriteEntry entry) {
        int resourceId = 0;
        switch (entry) {
            case _NONE:
                resourceId = R.string.prefs_face_name_entry_0;
                break;

            case FIRST_NAME:
                resourceId = R.string.prefs_face_name_entry_1;
                break;

            case LAST_NAME:
                resourceId = R.string.prefs_face_name_entry_2;
                break;

            case NICKNAME:
                resourceId = R.string.prefs_face_name_entry_4;
                break;

            case DEFAULTS:
                resourceId = R.string.prefs_face_name_entry_6;
                break;

            case AUTOMATICALLY:
                resourceId = R.string.prefs_face_name_entry_8;
                break;

            case MANUAL:
                resourceId = R.string.prefs_face_name_entry_9;
                break;
        }
        return AppHelper.getString(resourceId);
    }

    public static UiScale getItemSize() { return itemSize; }

    public static void setContactsShortTap(TapAction mode) {
        if (contactsShortTap != mode) {
            contactsShortTap = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static void setHistorySwipeRight(SwipeAction mode) {
        if (historySwipeRight != mode) {
            historySwipeRight = mode;
            notifyChanged(Category.PHONEPAD);
        }
    }

    public static void setDefaultSortOrder(NameDisplayOrder mode) {
        if (defaultSortOrder != mode) {
            defaultSortOrder = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    /**
     * Three SIM-specific actions return early: the SIM's display name from DualSimSettings is
     * substituted into a format string. The other listed actions get plain strings.
     */
    public static String getSwipeActionLabel(SwipeAction action) {
        int res = 0;
        switch (action) {
            case NONE:
                res = R.string.prefs_list_item_swipe_entry_none;
                break;

            case MAKE_CALL:
                res = R.string.prefs_list_item_swipe_entry_call;
                break;

            case MAKE_CALL_SIM:
                res = R.string.prefs_list_item_swipe_entry_call_sim;
                break;

            case MAKE_CALL_SIM1:
                return String.format(AppHelper.getString(R.string.prefs_list_item_swipe_entry_call_sim1), DualSimSettings.getSim1Name());

            case MAKE_CALL_SIM2:
                return String.format(AppHelper.getString(R.string.prefs_list_item_swipe_entry_call_sim2), DualSimSettings.getSim2Name());

            case MAKE_CALL_SIM3:
                return String.format(AppHelper.getString(R.string.prefs_list_item_swipe_entry_call_sim3), DualSimSettings.getSim3Name());

            case SEND_MESSAGE:
                res = R.string.prefs_list_item_swipe_entry_message;
                break;

            case OPEN_CONTACT:
                res = R.string.prefs_list_item_swipe_entry_details;
                break;

            case OPEN_HISTORY:
                res = R.string.prefs_list_item_swipe_entry_history;
                break;

            case DELETE_CALL:
                res = R.string.prefs_list_item_swipe_entry_delete;
                break;
        }

        return AppHelper.getString(res);
    }

    public static ButtonSwapMode getSwapMode() { return swapMode; }

    // устаревшие варианты заменяются на DEFAULTS
    public static FavoriteEntry normalizeFavoriteEntry(FavoriteEntry entry) {
        // The five underscore-prefixed entries listed here, including _NONE, become DEFAULTS;
        // every other entry is returned unchanged. loadPreferences applies this to each of the
        // three stored name choices.
        return entry == FavoriteEntry._FIRST_LAST || entry == FavoriteEntry._TYPE ||
                entry == FavoriteEntry._SYSTEM_NAME  || entry == FavoriteEntry._DEFAULT_NAME ||
                entry == FavoriteEntry._NONE ? FavoriteEntry.DEFAULTS : entry;
    }

    public static void setContactsDialTap(TapAction tap) {
        if (contactsDialTap != tap) {
            contactsDialTap = tap;
            notifyChanged(Category.CONTACTS);
        }
    }

    /**
     * The unscaled height of the list_item_0 drawable, which is the same value as
     * getListItemHeightBase.
     */
    public static int getListItemHeight() {
        return ResourceCache.getHeight(R.drawable.list_item_0);
    }

    public static void setContactsLongPress(TapAction mode) {
        if (contactsLongPress != mode) {
            contactsLongPress = mode;
            notifyChanged(Category.CONTACTS);
        }
    }

    public static int getListItemHeightBase() { return ResourceCache.getHeight(R.drawable.list_item_0); }
    public static void setLongPressAction(TapAction action) {
        if (longPressAction != action) {
            longPressAction = action;
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * Adds the height difference between the selected avatar mask and the x090 mask to the base
     * item height. With illustrative heights of 100 for the base, 60 for the x090 mask and 84 for
     * the x125 mask, SIZE_125 gives 100 + (84 − 60) = 124, while SIZE_090 leaves 100.
     */
    public static int getListItemHeightScaled() {
        int result = ResourceCache.getHeight(R.drawable.list_item_0);
        switch (itemSize) {
            case SIZE_090:
                break;

            case SIZE_100:
                result += ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x100) -
                        ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x090);
                break;

            case SIZE_110:
                result += ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x110) -
                        ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x090);
                break;

            case SIZE_125:
                result += ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x125) -
                        ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x090);
                break;

            case SIZE_150:
                result += ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x150) -
                        ResourceCache.getHeight(R.drawable.list_item_avatar_mask_x090);
                break;
        }
        return result;
    }

    public static void setShortTapAction(TapAction action) {
        if (shortTapAction != action) {
            shortTapAction = action;
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * Always the x100 mask, whatever itemSize is; getAvatarMaskResource is the size-dependent
     * version.
     */
    public static int getDefaultAvatarMaskResource() {
        return R.drawable.list_item_avatar_mask_x100;
    }

    public static void setFavoriteDialTap(TapAction mode) {
        if (favoriteDialTap != mode) {
            favoriteDialTap = mode;
            notifyChanged(Category.OTHER);
        }
    }

    /**
     * SIZE_100, and any unlisted size, uses the x100 mask. The other sizes pick their matching
     * drawable, the same ones getListItemHeightScaled measures.
     */
    public static int getAvatarMaskResource() {
        int resourceId = R.drawable.list_item_avatar_mask_x100;
        switch (itemSize) {
            case SIZE_090:
                resourceId = R.drawable.list_item_avatar_mask_x090;
                break;

            case SIZE_100:
                break;

            case SIZE_110:
                resourceId = R.drawable.list_item_avatar_mask_x110;
                break;

            case SIZE_125:
                resourceId = R.drawable.list_item_avatar_mask_x125;
                break;

            case SIZE_150:
                resourceId = R.drawable.list_item_avatar_mask_x150;
                break;
        }
        return resourceId;
    }

    /**
     * Reuses the swipe strings, so a tap and a swipe with the same action show the same text.
     * OPEN_POPUP_MENU adds the menu string, and the SIM1 to SIM3 cases substitute the SIM name.
     */
    public static String getTapActionLabel(TapAction action) {
        int res = 0;
        switch (action) {
            case NONE:
                res = R.string.prefs_list_item_swipe_entry_none;
                break;

            case MAKE_CALL:
                res = R.string.prefs_list_item_swipe_entry_call;
                break;

            case MAKE_CALL_SIM:
                res = R.string.prefs_list_item_swipe_entry_call_sim;
                break;

            case MAKE_CALL_SIM1:
                return String.format(AppHelper.getString(R.string.prefs_list_item_swipe_entry_call_sim1), DualSimSettings.getSim1Name());

            case MAKE_CALL_SIM2:
                return String.format(AppHelper.getString(R.string.prefs_list_item_swipe_entry_call_sim2), DualSimSettings.getSim2Name());

            case MAKE_CALL_SIM3:
                return String.format(AppHelper.getString(R.string.prefs_list_item_swipe_entry_call_sim3), DualSimSettings.getSim3Name());

            case SEND_MESSAGE:
                res = R.string.prefs_list_item_swipe_entry_message;
                break;

            case OPEN_CONTACT:
                res = R.string.prefs_list_item_swipe_entry_details;
                break;

            case OPEN_HISTORY:
                res = R.string.prefs_list_item_swipe_entry_history;
                break;

            case OPEN_POPUP_MENU:
                res = R.string.prefs_list_item_action_entry_menu;
                break;
        }
        return AppHelper.getString(res);
    }

    /**
     * MAKE_CALL_SIM asks for the large SIM icon with a null slot, while the per-slot modes use that
     * slot's bitmap. Actions without an icon give null.
     */
    public static Bitmap getSwipeBitmap(SwipeAction mode) {
        // OPEN_HISTORY, DELETE_CALL, NONE and other unlisted actions hit no case and stay null.
        // MAKE_ACTION uses the generic swipe_action drawable.
        Bitmap bitmap = null;
        switch (mode) {
            case MAKE_ACTION: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action);
                break;
            case MAKE_CALL: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_call);
                break;
            case MAKE_CALL_SIM: bitmap = DualSimSettings.getSimLargeIcon(null);
                break;
            case MAKE_CALL_SIM1: bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM1);
                break;
            case MAKE_CALL_SIM2: bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM2);
                break;
            case MAKE_CALL_SIM3: bitmap = DualSimSettings.getSimBitmap(SimSlot.SIM3);
                break;
            case SEND_MESSAGE: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_message);
                break;
            case OPEN_CONTACT: bitmap = ResourceCache.getBitmap(R.drawable.swipe_action_details);
                break;
        }
        return bitmap;
    }

    /**
     * Wraps the bitmap with the app Resources so the drawable takes the display density. A null
     * bitmap passes through as null, so the menu item gets no icon.
     */
    public static Drawable getSwipeIcon(SwipeAction mode) {
        Bitmap bitmap = getSwipeBitmap(mode);
        return bitmap == null ? null : new BitmapDrawable(AppHelper.getResources(), bitmap);
    }

    /**
     * The swipe buttons of the call log page's rows: the call history's left and right swipe
     * actions, each reported by its ordinal.
     */
    public static SwipeMenuCreator createSwipeMenuCreator(final Context context) {
        // historySwipeLeft and historySwipeRight are read each time onCreateMenu runs, not when
        // the creator is made, so menus built after a setting change use the new actions. viewType
        // is not consulted. The action id is the SwipeAction ordinal, so a handler maps it back
        // with SwipeAction.values().
        return new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Both sides share the same background colour and the same 88 dp width, converted
                // to pixels for this context.
                int color = ResourceCache.getCachedInt(R.color.main_color_background);
                leftMenu.addMenuItem(new SwipeMenuItem(context).setBackgroundColor(color).setIcon(getSwipeIcon(historySwipeLeft))
                        .setWidth(DisplayUtil.dpToPx(context, 88.0F)).setTitleColor(Color.WHITE).setActionId(historySwipeLeft.ordinal()));
                rightMenu.addMenuItem(new SwipeMenuItem(context).setBackgroundColor(color).setIcon(getSwipeIcon(historySwipeRight))
                        .setWidth(DisplayUtil.dpToPx(context, 88.0F)).setTitleColor(Color.WHITE).setActionId(historySwipeRight.ordinal()));
            }
        };
    }

    /** The factor that a list item size names: SIZE_125 gives 1.25. */
    public static float getScale(UiScale scale) {
        // SIZE_100, and any unlisted size, gives the neutral factor 1.
        switch (scale) {
            case SIZE_090: return 0.9f;
            case SIZE_110: return 1.1f;
            case SIZE_125: return 1.25f;
            case SIZE_150: return 1.5f;
            default: return 1f;
        }
    }

    public static SwipeAction getContactsSwipeLeft() { return contactsSwipeLeft; }
    public static SwipeAction getContactsSwipeRight() { return contactsSwipeRight; }
    public static SwipeAction getHistorySwipeLeft() { return historySwipeLeft; }
    public static SwipeAction getHistorySwipeRight() { return historySwipeRight; }
    public static CallShowMode getHistoryGrouping() { return historyGrouping; }
    public static HistoryLimit getHistoryLimit() { return historyLimit; }
    /**
     * Returns the earliest timestamp to show, computed as now minus the window. For example,
     * DAYS_7 gives now − 604800000 ms. The initial 86400000 (one day) is kept only for a
     * HistoryLimit that no case lists.
     */
    public static long getHistoryLimitTime() {
        long now = DateUtils.now();
        long res = 86400000L;
        switch (historyLimit) {
            case NONE:
                // без ограничения граница равна нулю
                res = now;
                break;

            case DAYS_3:
                res = 86400000L * 3L;
                break;

            case DAYS_7:
                res = 86400000L * 7L;
                break;

            case DAYS_14:
                res = 86400000L * 14L;
                break;

            case DAYS_28:
                res = 86400000L * 28L;
                break;

            default:
                break;
        }
        return now - res;
    }

    public static TapAction getPhonepadShortTap() { return phonepadShortTap; }
    public static TapAction getPhonepadDialTap() { return phonepadDialTap; }
    public static TapAction getPhonepadLongPress() { return phonepadLongPress; }
    public static TapAction getContactsShortTap() { return contactsShortTap; }
    public static TapAction getContactsDialTap() { return contactsDialTap; }
    public static TapAction getContactsLongPress() { return contactsLongPress; }
    public static ArrayList<String> getPhoneFormats() { return phoneFormats; }

    public AppSettings() {
        // Sizes the base-class tables by PrefKey and TextStyle counts, so flags and styles are
        // addressed by ordinal there.
        super(PrefKey.values().length, TextStyle.values().length, Category.FLAGS, Category.FONTS, Category.LANGUAGE);
        // These three actions start with vibration on. Every other ActionSetting entry keeps the
        // array's default of false until loaded or set.
        vibraEnabled[ActionSetting.CONTACT_ACTION.ordinal()] = true;
        vibraEnabled[ActionSetting.CONTACT_DETAILS.ordinal()] = true;
        vibraEnabled[ActionSetting.PANEL_BUTTONS.ordinal()] = true;
        // Two default number patterns. loadPreferences replaces them only if at least
        // "s_phone_format.00" is stored.
        phoneFormats.add("### ### ####");
        phoneFormats.add("+7 (###) ###-##-##");
        // Both search sets start with all nine field types. Their insertion orders differ, but
        // each TreeSet iterates in enum order.
        nameFields.add(ContactFieldType.NAME);
        nameFields.add(ContactFieldType.NICKNAME);
        nameFields.add(ContactFieldType.ORGANIZATION);
        nameFields.add(ContactFieldType.PHONE);
        nameFields.add(ContactFieldType.EMAIL);
        nameFields.add(ContactFieldType.IM);
        nameFields.add(ContactFieldType.WEB);
        nameFields.add(ContactFieldType.ADDRESS);
        nameFields.add(ContactFieldType.NOTE);
        contactsFields.add(ContactFieldType.NAME);
        contactsFields.add(ContactFieldType.NICKNAME);
        contactsFields.add(ContactFieldType.ORGANIZATION);
        contactsFields.add(ContactFieldType.PHONE);
        contactsFields.add(ContactFieldType.IM);
        contactsFields.add(ContactFieldType.ADDRESS);
        contactsFields.add(ContactFieldType.EMAIL);
        contactsFields.add(ContactFieldType.WEB);
        contactsFields.add(ContactFieldType.NOTE);
        // The T9 primary language comes from the default locale's language code. Both languages
        // are first reset to ENGLISH here, which overwrites whatever the static fields held, and
        // any code not listed below keeps ENGLISH. Hebrew matches both "he" and "iw" because
        // Java's Locale can report the older code "iw".
        String languageCode = Locale.getDefault().getLanguage();
        secondaryLanguage = Language.ENGLISH;
        primaryLanguage = Language.ENGLISH;
        if (languageCode.equals("ru")) {
            primaryLanguage = Language.RUSSIAN;
        } else if (languageCode.equals("uk")) {
            primaryLanguage = Language.UKRANIAN;
        } else if (languageCode.equals("bg")) {
            primaryLanguage = Language.BOLGARIAN;
        } else if (languageCode.equals("ko")) {
            primaryLanguage = Language.KOREAN;
        } else if (languageCode.equals("ar")) {
            primaryLanguage = Language.ARABIC;
        } else if (languageCode.equals("fa")) {
            primaryLanguage = Language.PERSIAN;
        } else if (languageCode.equals("he") || languageCode.equals("iw")) {
            primaryLanguage = Language.HEBREW;
        } else if (languageCode.equals("el")) {
            primaryLanguage = Language.GREEK;
        } else if (languageCode.equals("zh")) {
            primaryLanguage = Language.CHINESE;
        }
        // callTypes starts as a set holding only NONE. loadPreferences replaces it when "s_cc20"
        // exists.
        callTypes.clear();
        callTypes.add(TouchAction.NONE);
        // Registers this instance so theme switches reach onThemeChanged.
        ThemeResources.addListener(this);
    }

    @Override
    public void onThemeChanged() {
        // A theme change is passed on to settings observers as the SKIN category.
        notifyChanged(Category.SKIN);
    }

    /**
     * Default for a flag index that has no stored value. The index is a PrefKey ordinal, and
     * unlisted flags default to false.
     */
    @Override
    protected boolean getDefaultFlag(int flag) {
        boolean value = false;
        // flag must be a valid PrefKey ordinal, or values()[flag] throws
        // ArrayIndexOutOfBoundsException.
        switch (PrefKey.values()[flag]) {
            case HISTORY_24_HOUR_FORMAT:
                // Follows the system's 24-hour setting at the moment the default is asked for, so
                // it can change with the device setting.
                value = DateFormat.is24HourFormat(AppHelper.getContext());
                break;

            case T9_LANG_ALTERNATIVE:
                // True when the two T9 languages differ. For example, on a "ru" device the
                // constructor sets RUSSIAN and ENGLISH, which gives true; on an English device
                // both are ENGLISH, which gives false.
                value = secondaryLanguage != primaryLanguage;
                break;

            case DUAL_SIM_USE_ASSOC_CONTACTS:
            case DUAL_SIM_USE_ASSOC_MASKS:
                // These two defaults follow the stored or default value of _DUAL_SIM_USE_RULES,
                // which is itself in the default-true list below.
                value = isFlagSet(PrefKey._DUAL_SIM_USE_RULES);
                break;

            // Every flag listed from here down to the break defaults to true; all other flags
            // default to false.
            case VIBRATION:
            case SWAP_CONTACTS:
            case DIALPAD_CLEAR_BY_BACK:
            case T9_USE_CALL_LOG:
            case T9_USE_CALL_LOG_FREQUENCY:
            case PHONEPAD_SEARCH_FIRST_LETTER:
            case PHONEPAD_SEARCH_ADVANCED:
            case DIALPAD_FORMAT_FILTER:
            case CONTACTS_SEARCH_ADVANCED:
            case CONTACTS_SEARCH_FIRST_LETTER:
            case HISTORY_CLEAR_MISSED_CALLS:
            case KEEP_IN_MEMORY:
            case HISTORY_GROUP_BY_DATE:
            case _HISTORY_GROUP_BY_CONTACT:
            case SCREENS_SCROLL_CIRCULARLY:
            case CONTACTS_SHOW_ORGANIZATION:
            case CONTACTS_SHOW_AVATAR:
            case CONTACTS_SHOW_PHONE_NUMBER:
            case PHONE_SHOW_PHONE_NUMBER:
            case PHONE_SHOW_ORGANIZATION:
            case SEND_CRASH_LOG:
            case MY_FAVORITES:
            case HIDE_CALLRELOCATION:
            case CONTACTS_SEARCH_GROUP_BY_FIELD:
            case CONTACTS_CLEAR_BY_BACK:
            case CONTACTS_WITH_PHONES:
            case DUAL_SIM_SHOW_TOAST:
            case _DUAL_SIM_USE_RULES:
            case DUAL_SIM_FIRST_INITIALIZATION:
            case DUAL_SIM_AVAILABLE_ON_DEVICE:
            case HISTORY_SHOW_COUNT_OF_CALLS:
            case DIALPAD_AUTOHIDE_HEADER:
            case CONTACTS_DISPLAY_ONLY_PRIMARY_PHONE:
                value = true;
                break;

            default:
                break;
        }
        return value;
    }

    /**
     * The base size comes from the text style and the density bucket: low, medium, high and xhigh
     * each have a value, and any other dpi takes the largest one. Some styles then multiply that
     * value. The base is scaled by dpi/480 when ScreenInfo reports a non-standard density, then
     * multiplied by the FontSize scale and rounded. For example, LIST_TITLE at 320 dpi with a
     * scale of 1 gives 30; at a non-standard 560 dpi it gives 45 × 560/480 = 52.5, which rounds to
     * 53.
     */
    @Override
    protected float computeTextSize(int style, FontSize textSize) {
        float base = 0;
        int dpi = ScreenInfo.getMetrics().densityDpi;
        // Divisor for dpi in the non-standard-density scaling at the end of the method.
        final float np = 480.0f;
        // style must be a valid TextStyle ordinal, or values()[style] throws
        // ArrayIndexOutOfBoundsException.
        switch (TextStyle.values()[style]) {
            case SCROLLER_ABC:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 17; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 23; break;
                    default: base = 34; break;
                }
                break;

            case SCROLLER_ABC_INFO:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 13; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 16; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 34; break;
                    default: base = 51; break;
                }
                // The index letter size is three times its bucket value. For example, xhigh gives
                // 34 × 3 = 102 before the final scaling.
                base = base * 3;
                break;

            case LIST_TITLE:
            case LIST_COUNTER:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 24; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 30; break;
                    default: base = 45; break;
                }
                break;

            case LIST_VALUE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 26; break;
                    default: base = 39; break;
                }
                break;

            case DETAILS_LIST_TITLE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 24; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 31; break;
                    default: base = 46; break;
                }
                break;

            case DETAILS_LIST_VALUE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 14; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 29; break;
                    default: base = 44; break;
                }
                break;

            case DETAILS_CONTACT_ORGANIZATION:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 24; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 30; break;
                    default: base = 45; break;
                }
                break;

            case DETAILS_CONTACT_NAME:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 13; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 16; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 26; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 34; break;
                    default: base = 51; break;
                }
                break;

            case EDITBOX:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 30; break;
                    default: base = 44; break;
                }
                break;

            case PANEL_TITLE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 13; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 16; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 25; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 38; break;
                    default: base = 57; break;
                }
                break;

            case FACE_NAME_MEDIUM:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 29; break;
                    default: base = 44; break;
                }
                break;

            case FACE_NAME_SMALL:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 29; break;
                    default: base = 44; break;
                }
                // The small face name is 0.825 of the medium size. For example, xhigh gives 29 ×
                // 0.825 = 23.925, which is rounded only at the end.
                base = (float)(base * 0.825);
                break;

            case FACE_NAME_EXTRA:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 29; break;
                    default: base = 44; break;
                }
                // The extra and large variants (1.075 and 1.025) slightly enlarge the same medium
                // base table.
                base = (float)(base * 1.075);
                break;

            case FACE_NAME_LARGE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 29; break;
                    default: base = 44; break;
                }
                base = (float)(base * 1.025);
                break;

            case FACE_NAME_PHOTO_MEDIUM:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 26; break;
                    default: base = 39; break;
                }
                break;

            case FACE_NAME_PHOTO_SMALL:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 26; break;
                    default: base = 39; break;
                }
                base = (float)(base * 0.825);
                break;

            case FACE_NAME_PHOTO_EXTRA:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 26; break;
                    default: base = 39; break;
                }
                // The photo variants start from their own smaller table; extra uses 1.15 here and
                // large uses 1.075 below.
                base = (float)(base * 1.15);
                break;

            case FACE_NAME_PHOTO_LARGE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 26; break;
                    default: base = 39; break;
                }
                base = (float)(base * 1.075);
                break;

            case GROUP_NAME:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 13; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 16; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 25; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 33; break;
                    default: base = 49; break;
                }
                break;

            case T9_LANG_SINGLE:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 12; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 26; break;
                    default: base = 40; break;
                }
                break;

            case T9_LANG_SINGLE_BIG:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 15; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 22; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 30; break;
                    default: base = 45; break;
                }
                break;

            case T9_LANG_MAIN:
            case T9_LANG_ALT:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 10; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 13; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 28; break;
                    default: base = 40; break;
                }
                break;

            case T9_LANG_MAIN_BIG:
            case T9_LANG_ALT_BIG:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 14; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 20; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 28; break;
                    default: base = 42; break;
                }
                break;

            case _T9_HEADER:
                // A fixed base of 10 whatever the dpi, though it still goes through the final
                // density and FontSize scaling.
                base = 10; break;

            case SEPARATOR:
                switch (dpi) {
                    case DisplayMetrics.DENSITY_LOW: base = 11; break;
                    case DisplayMetrics.DENSITY_MEDIUM: base = 14; break;
                    case DisplayMetrics.DENSITY_HIGH: base = 21; break;
                    case DisplayMetrics.DENSITY_XHIGH: base = 28; break;
                    default: base = 42; break;
                }
                break;

            // Styles that no case lists keep base 0, so their computed size is 0.
            default:
                break;
        }
        // Math.round returns an int, which is widened back to float, so every text size is a whole
        // number.
        return Math.round((ScreenInfo.isNonStandardDensity() ? (base * (dpi / np)) : base)* textSize.getScale());
    }

    @Override
    protected void initFontParams(int style, FontParams params) {
        // Small densities and the 320, 480 and 640 dpi buckets always get LARGER. Other densities
        // follow the system font scale: above 1.2 gives LARGER, for example 1.3, while 1.15 gives
        // NORMAL.
        if (ScreenInfo.isSmallDensity()) {
            params.setSize(FontSize.LARGER);
        }
        else if (ScreenInfo.isDensity480() || ScreenInfo.isDensity320() || ScreenInfo.isDensity640()) {
            params.setSize(FontSize.LARGER);
        } else {
            float appFontScale = AppHelper.getResources().getConfiguration().fontScale;
            params.setSize(appFontScale > 1.2 ? FontSize.LARGER : FontSize.NORMAL);
        }
        // Only the bold flag depends on the style. Styles not listed, such as LIST_VALUE,
        // DETAILS_LIST_VALUE and EDITBOX, keep whatever bold value params already had.
        switch (TextStyle.values()[style]) {
            case T9_LANG_MAIN:
            case T9_LANG_SINGLE:
            case T9_LANG_SINGLE_BIG:
            case T9_LANG_ALT:
            case T9_LANG_MAIN_BIG:
            case T9_LANG_ALT_BIG:
            case SEPARATOR:
                params.setBold(false);
                break;

            case LIST_TITLE:
            case LIST_COUNTER:
            case GROUP_NAME:
            case SCROLLER_ABC:
            case SCROLLER_ABC_INFO:
            case PANEL_TITLE:
            case FACE_NAME_MEDIUM:
            case FACE_NAME_PHOTO_MEDIUM:
            case FACE_NAME_SMALL:
            case FACE_NAME_PHOTO_SMALL:
            case FACE_NAME_EXTRA:
            case FACE_NAME_PHOTO_EXTRA:
            case FACE_NAME_LARGE:
            case FACE_NAME_PHOTO_LARGE:
            case DETAILS_LIST_TITLE:
            case DETAILS_CONTACT_NAME:
            case DETAILS_CONTACT_ORGANIZATION:
            case _T9_HEADER:
                params.setBold(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void savePreferences(SharedPreferences.Editor editor) {
        // The base class stores its own state first. Each enum after that is written as its
        // ordinal, so reordering or inserting enum constants changes what existing stored values
        // mean, and the key strings must match those in loadPreferences.
        super.savePreferences(editor);
        DualSimSettings.saveSettings(editor);
        editor.putInt("s_d_ss", swapMode.ordinal());
        editor.putLong("s_osct", lastSyncTime);
        editor.putInt("s_sale", saleFlags);
        // The theme name and index are read back at the start of loadPreferences and handed to
        // ThemeResources.selectTheme at its end.
        editor.putString("s_t", ThemeResources.getCurrentTheme().getName());
        editor.putInt("s_tp", ThemeResources.getThemeIndex());
        editor.putInt("s_c_cpn", contactsCallPolicy.ordinal());
        editor.putInt("s_p_cpn", phoneCallPolicy.ordinal());
        editor.putInt("s_c_ppt", primaryPhoneMode.ordinal());
        editor.putInt("s_li_s", itemSize.ordinal());
        editor.putInt("s_h_f", historyFilter.ordinal());
        editor.putInt("s_c_ds", contactsSource.ordinal());
        editor.putInt("s_p_ds", historySource.ordinal());
        editor.putInt("s_a_t", appointmentMode.ordinal());
        editor.putString("s_a_txt", appointmentText);
        editor.putInt("s_p_vibra_strength", vibraStrength.ordinal());
        editor.putInt("s_p_dtmf_strength", dtmfStrength.ordinal());
        editor.putInt("phonepad_short_tap", phonepadShortTap.ordinal());
        editor.putInt("s_p_d_t", phonepadDialTap.ordinal());
        editor.putInt("phonepad_long_press", phonepadLongPress.ordinal());
        editor.putInt("contacts_short_tap", contactsShortTap.ordinal());
        editor.putInt("s_c_d_t", contactsDialTap.ordinal());
        editor.putInt("contacts_long_press", contactsLongPress.ordinal());
        editor.putInt("s_c_sl", contactsSwipeLeft.ordinal());
        editor.putInt("s_c_sr", contactsSwipeRight.ordinal());
        editor.putInt("s_h_sl", historySwipeLeft.ordinal());
        editor.putInt("s_h_sr", historySwipeRight.ordinal());
        editor.putInt("dialpad_size", dialpadSize.ordinal());
        editor.putInt("s_history_limit", historyLimit.ordinal());
        editor.putInt("s_h_g", historyGrouping.ordinal());
        editor.putInt("caller_id", callerId);
        editor.putInt("s_c_pntdl", numberLinesLimit);
        editor.putInt("t9lang_primary", primaryLanguage.ordinal());
        editor.putInt("t9lang_secondary", secondaryLanguage.ordinal());
        editor.putInt("default_sort_oder", defaultSortOrder.ordinal());
        editor.putInt("s_c_dn", contactsDisplayName.ordinal());
        editor.putInt("display_name", displayName.ordinal());
        editor.putInt("display_name_avatar", displayNameAvatar.ordinal());
        editor.putInt("alternative_name", alternativeName.ordinal());
        editor.putInt("screen_orientation", screenOrientation.ordinal());
        editor.putInt("s_g_ds", defaultScreen.ordinal());
        editor.putInt("cover", coverStyle.ordinal());
        editor.putInt("short_tap", shortTapAction.ordinal());
        editor.putInt("s_f_d_t", favoriteDialTap.ordinal());
        editor.putInt("long_press", longPressAction.ordinal());
        // Keys take the form "vibra.00", "vibra.01" and so on. Locale.US keeps the zero-padded
        // digits ASCII whatever the device locale is.
        for (int i = 0; i < vibraEnabled.length; i++) {
            String key = String.format(Locale.US, "%s.%02d", "vibra", i);
            editor.putBoolean(key, vibraEnabled[i]);
        }
        // Writes consecutive indexes from 00 upward. loadPreferences stops at the first index it
        // cannot find, so the sequence must have no gaps.
        for (int i = 0; i < phoneFormats.size(); i++) {
            String key = String.format(Locale.US, "%s.%02d", "s_phone_format", i);
            editor.putString(key, phoneFormats.get(i));
        }
        // The index follows TreeSet order, so the field with the lowest ordinal is always written
        // under ".00".
        int index = 0;
        for (ContactFieldType type : nameFields) {
            String key = String.format(Locale.US, "%s.%02d", "s_t9c_fg", index);
            editor.putInt(key, type.ordinal());
            index++;
        }
        index = 0;
        for (ContactFieldType type : contactsFields) {
            String key = String.format(Locale.US, "%s.%02d", "s_cc_fg", index);
            editor.putInt(key, type.ordinal());
            index++;
        }
        index = 0;
        // Keys here have no dot or padding, for example "s_cc20", "s_cc21"; loadPreferences uses
        // the same form.
        for (final TouchAction action : callTypes) {
            String key = "s_cc2" + index;
            editor.putInt(key, action.ordinal());
            index++;
        }
    }

    @Override
    public void loadPreferences(SharedPreferences prefs) {
        // The base class loads first, so the isFlagSet call used for the historyGrouping fallback
        // below already sees the stored flags. Fields are assigned directly rather than through
        // the setters, so loading calls no notifyChanged.
        super.loadPreferences(prefs);
        // The theme is read now but applied only by the last statement, after every other field
        // has been loaded.
        String theme = prefs.getString("s_t", "");
        int version = prefs.getInt("s_tp", -1);
        // Density and font-scale defaults are set before the stored values are read, so they act
        // as fallbacks for missing keys only. For example, a normal density with fontScale 1.0
        // gives SMALL and SIZE_090. At 480 dpi the dialpad size keeps its current value.
        if (ScreenInfo.isSmallDensity()) {
            dialpadSize = DialpadSize.LARGE;
            itemSize = UiScale.SIZE_100;
        }
        else if (ScreenInfo.isDensity480()) {
            itemSize = UiScale.SIZE_100;
        }
        else {
            float appFontScale = AppHelper.getResources().getConfiguration().fontScale;
            dialpadSize = appFontScale > 1.2 ? DialpadSize.MEDIUM : DialpadSize.SMALL;
            itemSize = appFontScale > 1.2 ? UiScale.SIZE_100 : UiScale.SIZE_090;
        }
        // DualSimSettings loads its part from the same preferences, matching the saveSettings call
        // in savePreferences.
        DualSimSettings.loadSettings(prefs);
        lastSyncTime = prefs.getLong("s_osct", 0);
        saleFlags = prefs.getInt("s_sale", 0);
        // Each enum read falls back to the field's current ordinal when the key is absent. A
        // stored ordinal outside the enum's range throws ArrayIndexOutOfBoundsException; "s_g_ds"
        // is the one key clamped below.
        swapMode = ButtonSwapMode.values()[prefs.getInt("s_d_ss", swapMode.ordinal())];
        primaryPhoneMode = PhoneDisplayMode.values()[prefs.getInt("s_c_ppt", primaryPhoneMode.ordinal())];
        dialpadSize = DialpadSize.values()[prefs.getInt("dialpad_size", dialpadSize.ordinal())];
        itemSize = UiScale.values()[prefs.getInt("s_li_s", itemSize.ordinal())];
        contactsSource = ContactSource.values()[prefs.getInt("s_c_ds", contactsSource.ordinal())];
        historySource = ScreenMode.values()[prefs.getInt("s_p_ds", historySource.ordinal())];
        // Unlike most reads, these fallbacks are fixed constants. Notably, the DTMF fallback is
        // NORMAL although the field initialiser is NONE, so a first run with no stored key gets
        // NORMAL.
        historyFilter = Option.values()[prefs.getInt("s_h_f", Option.ALL_CALLS.ordinal())];
        contactsCallPolicy = ChoicePolicy.values()[prefs.getInt("s_c_cpn", contactsCallPolicy.ordinal())];
        phoneCallPolicy = ChoicePolicy.values()[prefs.getInt("s_p_cpn", phoneCallPolicy.ordinal())];
        appointmentMode = CustomizationMode.values()[prefs.getInt("s_a_t", CustomizationMode.DEFAULT.ordinal())];
        appointmentText = prefs.getString("s_a_txt", "");
        vibraStrength = EnterMode.values()[prefs.getInt("s_p_vibra_strength", EnterMode.NONE.ordinal())];
        dtmfStrength = DtmfVolume.values()[prefs.getInt("s_p_dtmf_strength", DtmfVolume.NORMAL.ordinal())];
        phonepadShortTap = TapAction.values()[prefs.getInt("phonepad_short_tap", phonepadShortTap.ordinal())];
        phonepadDialTap = TapAction.values()[prefs.getInt("s_p_d_t", phonepadDialTap.ordinal())];
        phonepadLongPress = TapAction.values()[prefs.getInt("phonepad_long_press", phonepadLongPress.ordinal())];
        historySwipeLeft = SwipeAction.values()[prefs.getInt("s_h_sl", historySwipeLeft.ordinal())];
        historySwipeRight = SwipeAction.values()[prefs.getInt("s_h_sr", historySwipeRight.ordinal())];
        contactsShortTap = TapAction.values()[prefs.getInt("contacts_short_tap", contactsShortTap.ordinal())];
        contactsDialTap = TapAction.values()[prefs.getInt("s_c_d_t", contactsDialTap.ordinal())];
        contactsLongPress = TapAction.values()[prefs.getInt("contacts_long_press", contactsLongPress.ordinal())];
        contactsSwipeLeft = SwipeAction.values()[prefs.getInt("s_c_sl", contactsSwipeLeft.ordinal())];
        contactsSwipeRight = SwipeAction.values()[prefs.getInt("s_c_sr", contactsSwipeRight.ordinal())];
        historyLimit = HistoryLimit.values()[prefs.getInt("s_history_limit", historyLimit.ordinal())];
        // With no "s_h_g" key, grouping comes from the _HISTORY_GROUP_BY_CONTACT flag: set gives
        // GROUP_BY_CONTACT, clear gives NONE.
        historyGrouping = CallShowMode.values()[prefs.getInt("s_h_g", isFlagSet(PrefKey._HISTORY_GROUP_BY_CONTACT) ? CallShowMode.GROUP_BY_CONTACT.ordinal() : CallShowMode.NONE.ordinal())];
        primaryLanguage = Language.values()[prefs.getInt("t9lang_primary", primaryLanguage.ordinal())];
        secondaryLanguage = Language.values()[prefs.getInt("t9lang_secondary", secondaryLanguage.ordinal())];
        numberLinesLimit = prefs.getInt("s_c_pntdl", numberLinesLimit);
        defaultSortOrder = NameDisplayOrder.values()[prefs.getInt("default_sort_oder", defaultSortOrder.ordinal())];
        // With no "s_c_dn" key, the int under "s_cl_display_name" decides: 0 gives LAST_FIRST, 1
        // gives FIRST_LAST, and anything else, including a missing key (-1), keeps the current
        // value.
        contactsDisplayName = NameDisplayOrder.values()[prefs.getInt("s_c_dn",
                prefs.getInt("s_cl_display_name", -1) == 0 ? NameDisplayOrder.LAST_FIRST.ordinal() :
                        prefs.getInt("s_cl_display_name", -1) == 1 ? NameDisplayOrder.FIRST_LAST.ordinal() : contactsDisplayName.ordinal())];
        // Each stored name choice passes through normalizeFavoriteEntry, so the five underscore
        // entries it lists are loaded as DEFAULTS.
        displayName = normalizeFavoriteEntry(FavoriteEntry.values()[prefs.getInt("display_name", FavoriteEntry.DEFAULTS.ordinal())]);
        displayNameAvatar = normalizeFavoriteEntry(FavoriteEntry.values()[prefs.getInt("display_name_avatar", FavoriteEntry.NICKNAME.ordinal())]);
        alternativeName = normalizeFavoriteEntry(FavoriteEntry.values()[prefs.getInt("alternative_name", FavoriteEntry.DEFAULTS.ordinal())]);
        screenOrientation = ScreenOrientation.values()[prefs.getInt("screen_orientation", ScreenOrientation.SYSTEM.ordinal())];
        int value = prefs.getInt("s_g_ds", StartPage.NONE.ordinal());
        // A stored value at or above the StartPage count falls back to NONE. A negative value is
        // not caught by this check.
        defaultScreen = StartPage.values()[value >= StartPage.values().length ? StartPage.NONE.ordinal() : value];
        coverStyle = AvatarCover.values()[prefs.getInt("cover", AvatarCover.COVER_0.ordinal())];
        shortTapAction = TapAction.values()[prefs.getInt("short_tap", shortTapAction.ordinal())];
        favoriteDialTap = TapAction.values()[prefs.getInt("s_f_d_t", favoriteDialTap.ordinal())];
        longPressAction = TapAction.values()[prefs.getInt("long_press", longPressAction.ordinal())];
        // Each switch keeps its current value, from the constructor or the initialiser, when its
        // key is absent.
        for (int i = 0; i < vibraEnabled.length; i++) {
            String key = String.format(Locale.US, "%s.%02d", "vibra", i);
            vibraEnabled[i] = prefs.getBoolean(key, vibraEnabled[i]);
        }
        // Reads consecutive keys until the first missing one. The list is cleared only once index
        // 00 is found, so with nothing stored the constructor defaults remain; if ".01" is
        // missing, ".02" and later keys are never read.
        int index = 0;
        while(true) {
            String key = String.format(Locale.US, "%s.%02d", "s_phone_format", index);
            String phone = prefs.getString(key, null);
            if (phone == null) { break; }
            if (index == 0) { phoneFormats.clear(); }
            phoneFormats.add(phone);
            index++;
        }
        index = 0;
        // Same scheme, with -1 as the "missing" marker. The set is replaced only when "s_cc20"
        // exists.
        while(true) {
            String key = "s_cc2" + index;
            int ordinal = prefs.getInt(key, -1);
            if (ordinal == -1) { break; }
            if (index == 0) { callTypes.clear(); }
            callTypes.add(TouchAction.values()[ordinal]);
            index++;
        }
        index = 0;
        // The T9 field set is rebuilt the same way. The TreeSet returns the fields to enum order
        // whatever order the keys held.
        while(true) {
            String key = String.format(Locale.US, "%s.%02d", "s_t9c_fg", index);
            int pos = prefs.getInt(key, -1);
            if (pos == -1) { break; }
            if (index == 0) { nameFields.clear(); }
            nameFields.add(ContactFieldType.values()[pos]);
            index++;
        }
        index = 0;
        while(true) {
            String key = String.format(Locale.US, "%s.%02d", "s_cc_fg", index);
            int pos = prefs.getInt(key, -1);
            if (pos == -1)
            {
                break;
            }
            if (index == 0)
            {
                contactsFields.clear();
            }
            contactsFields.add(ContactFieldType.values()[pos]);
            index++;
        }
        if (displayNameAvatar == FavoriteEntry._NONE) { displayNameAvatar = FavoriteEntry.NICKNAME; }
        // The short-tap and long-press actions cannot stay OPEN_POPUP_MENU after loading; either
        // one is turned into OPEN_CONTACT.
        if (shortTapAction == TapAction.OPEN_POPUP_MENU) { shortTapAction = TapAction.OPEN_CONTACT; }
        if (longPressAction == TapAction.OPEN_POPUP_MENU) { longPressAction = TapAction.OPEN_CONTACT; }
        // Applies the theme last, using the name and index read at the start, with "" and -1 when
        // they were not stored.
        ThemeResources.selectTheme(theme, version);
    }

}
