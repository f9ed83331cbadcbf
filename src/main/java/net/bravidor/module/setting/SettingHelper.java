package net.bravidor.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.bravidor.common.device.SystemInfo;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.SimSlot;
import net.bravidor.module.setting.blacklist.BlackListActivity;
import net.bravidor.module.setting.contactfilter.ContactFilterActivity;
import net.bravidor.module.setting.dualsim.contactassoc.ContactAssocSimActivity;
import net.bravidor.module.setting.dualsim.phone_mask.PhoneMaskActivity;
import net.bravidor.module.setting.phoneformat.PhoneFormatActivity;
import net.bravidor.module.setting.theme.SettingThemeActivity;
import net.bravidor.settings.FontSizes;
import net.bravidor.settings.ui.FeedbackActivity;
import net.bravidor.util.AppHelper;
import net.bravidor.utils.ActionMenu;

import bravidor.xphonefree.R;

/**
 * The rows of the settings screens. A row is an item number: a choice row has the key that
 * SettingActivity.showChoiceDialog takes (3, 107 ... 20503), a row that opens another settings
 * screen is SCREEN plus that screen's setting type, a row with a check box is CHECK plus the ordinal
 * of its PrefKey, and the other rows are the numbers below. Every value is the app's own setting,
 * the one that the main version reads.
 */
public final class SettingHelper {
    static final int SCREEN = 1000;
    static final int CHECK = 100000;
    static final int BLACKLIST = 2001, PHONE_FORMATS = 2002, CALL_CONFIRM = 2003, CONTACT_FIELDS = 2004,
            THEMES = 2005, SHORTCUT_PHONE = 3001, SHORTCUT_CONTACTS = 3002, SHORTCUT_FAVORITES = 3003,
            BACKUP = 4001, RESTORE = 4002, SUPPORT = 5001, RATE = 5002, LICENSES = 5003, VERSION = 5004,
            SIM1_ICON = 6001, SIM2_ICON = 6002, SIM3_ICON = 6003, CONTACT_ASSOC = 6004, MASKS = 6005,
            CONTACT_FILTER = 8001, CALL_RECORDER = 9001;

    /** The sections of each screen, by setting type: a section is its title (0: none), then its rows. */
    private static final int[][][] SCREENS = {
            {{0, SCREEN + 1, SCREEN + 2, SCREEN + 7, SCREEN + 8, SCREEN + 6, SCREEN + 3, SCREEN + 4, SCREEN + 9, SCREEN + 5}},
            {{R.string.prefs_screen_general, 3, 111},
                    {R.string.prefs_category_phone_t9, 109, 110, CONTACT_FIELDS, check(PrefKey.T9_USE_CALL_LOG)},
                    {R.string.prefs_category_phone_dialpad, 113, 107, CALL_CONFIRM, PHONE_FORMATS, BLACKLIST}},
            {{R.string.prefs_category_display_settings, THEMES, 203, 206, check(PrefKey.FULL_SCREEN)},
                    {R.string.prefs_screen_history, check(PrefKey.HISTORY_24_HOUR_FORMAT),
                            check(PrefKey.HISTORY_GROUP_BY_DATE), check(PrefKey.HISTORY_HIGHLIGHT_MISSED_CALLS)}},
            {{0, SHORTCUT_PHONE, SHORTCUT_CONTACTS, SHORTCUT_FAVORITES}},
            {{0, BACKUP, RESTORE}},
            // the version is the fourth row, the one that the adapter redraws when the update check answers
            {{0, SUPPORT, RATE, LICENSES, VERSION}},
            {{R.string.prefs_plugin_dual_sim, 10205, 10206, 10211, check(PrefKey.DUAL_SIM_SHOW_TOAST)},
                    {R.string.prefs_dual_sim_choose, SIM1_ICON, SIM2_ICON, SIM3_ICON},
                    {R.string.prefs_dual_sim_contacts, CONTACT_ASSOC, MASKS}},
            {{R.string.prefs_screen_phone, 10501, 10502, 10503, 10504, 10505},
                    {R.string.prefs_screen_contacts, 10506, 10507, 10508, 10509, 10510}},
            {{R.string.prefs_screen_contacts, 20501, 20503, 20502, CONTACT_FILTER},
                    {R.string.prefs_category_display_settings, check(PrefKey.CONTACTS_SHOW_ORGANIZATION),
                            check(PrefKey.CONTACTS_SHOW_AVATAR), check(PrefKey.CONTACTS_SHOW_PHONE_NUMBER)}},
            {{0, CALL_RECORDER}},
    };

    /** Title, description (0: none) and icon (0: none) of each row that is not a choice or a check box. */
    private static final int[][] ROWS = {
            {SCREEN + 1, R.string.setting_function, R.string.prefs_screen_phone_desc, R.drawable.icon_general},
            {SCREEN + 2, R.string.setting_display, 0, R.drawable.list_icon_palettes},
            {SCREEN + 3, R.string.prefs_plugin_shortcuts, R.string.prefs_plugin_shortcuts_desc, R.drawable.icon_plugin_shortcuts},
            {SCREEN + 4, R.string.prefs_screen_backup_restore, R.string.prefs_screen_backup_restore_desc, R.drawable.setting_confirm},
            {SCREEN + 5, R.string.prefs_category_about, 0, R.drawable.icon_about},
            {SCREEN + 6, R.string.prefs_plugin_dual_sim, R.string.prefs_dual_sim_desc, R.drawable.icon_dualsim},
            {SCREEN + 7, R.string.setting_gesture, 0, R.drawable.icon_shortcut_phone},
            {SCREEN + 8, R.string.prefs_screen_contacts, R.string.prefs_screen_contacts_desc, R.drawable.setting_contact},
            {SCREEN + 9, R.string.pro_function, 0, R.drawable.list_icon_rating},
            {BLACKLIST, R.string.prefs_blacklist, R.string.prefs_blacklist_desc, R.drawable.black_list_icon},
            {PHONE_FORMATS, R.string.prefs_screen_phone_number_formats, R.string.prefs_screen_phone_number_formats_desc, R.drawable.setting_phone_format},
            {CALL_CONFIRM, R.string.prefs_call_confirmation, 0, 0},
            {CONTACT_FIELDS, R.string.prefs_phone_t9_contact_fields, 0, 0},
            {THEMES, R.string.prefs_general_theme, 0, R.drawable.theme_icon},
            {SHORTCUT_PHONE, R.string.app_name_phone, R.string.prefs_plugin_shortcut_desc, R.drawable.icon_shortcut_phone},
            {SHORTCUT_CONTACTS, R.string.app_name_contacts, R.string.prefs_plugin_shortcut_desc, R.drawable.icon_shortcut_contacts},
            {SHORTCUT_FAVORITES, R.string.app_name_favorites, R.string.prefs_plugin_shortcut_desc, R.drawable.icon_shortcut_favorites},
            {BACKUP, R.string.prefs_backup_save, R.string.prefs_backup_save_desc, 0},
            {RESTORE, R.string.prefs_backup_restore, 0, 0},
            {SUPPORT, R.string.perfs_about_support, R.string.prefs_about_email_support_desc, R.drawable.feedback},
            {RATE, R.string.btn_rateit, 0, R.drawable.list_icon_rating},
            {LICENSES, R.string.perfs_about_opensourcelice, 0, 0},
            {VERSION, R.string.prefs_about_version, 0, R.drawable.icon_about},
            {CONTACT_ASSOC, R.string.prefs_dual_sim_contacts, R.string.prefs_dual_sim_contacts_desc, R.drawable.setting_contact},
            {MASKS, R.string.prefs_dual_sim_masks, R.string.prefs_dual_sim_masks_desc, R.drawable.setting_phone_format},
            {CONTACT_FILTER, R.string.contacts_option_contacts_filter, R.string.prefs_contacts_show_contacts_only_with_phones_desc, R.drawable.setting_contact},
            {CALL_RECORDER, R.string.pro_call_recorder, R.string.pro_call_recorder_desc, R.mipmap.recorder},
    };

    /** The title of each choice row, by its key. */
    private static final int[][] CHOICES = {
            {3, R.string.prefs_general_ui_language}, {111, R.string.prefs_general_quick_launch},
            {109, R.string.prefs_phone_t9_lang_main}, {110, R.string.prefs_phone_t9_lang_alt},
            {113, R.string.prefs_phone_dialpad_dtmf}, {107, R.string.prefs_phone_dialpad_vibra},
            {203, R.string.prefs_text_size}, {206, R.string.prefs_phone_dialpad_size},
            {10205, R.string.prefs_dual_sim_mode}, {10206, R.string.prefs_dual_sim_mode_bt},
            {10211, R.string.prefs_dual_sim_call_inverse},
            {10501, R.string.prefs_phone_short_tap}, {10502, R.string.prefs_phone_double_tap},
            {10503, R.string.prefs_phone_long_press}, {10504, R.string.prefs_item_swipe_right},
            {10505, R.string.prefs_item_swipe_left}, {10506, R.string.prefs_phone_short_tap},
            {10507, R.string.prefs_phone_double_tap}, {10508, R.string.prefs_phone_long_press},
            {10509, R.string.prefs_item_swipe_right}, {10510, R.string.prefs_item_swipe_left},
            {20501, R.string.prefs_contacts_display_name}, {20502, R.string.prefs_photo_size},
            {20503, R.string.prefs_contacts_default_contacts_sort_order},
    };

    /** Title and description of each check box row, by its PrefKey. */
    private static final Object[][] CHECKS = {
            {PrefKey.T9_USE_CALL_LOG, R.string.prefs_phone_t9_use_call_log, R.string.prefs_phone_t9_use_call_log_desc},
            {PrefKey.FULL_SCREEN, R.string.prefs_full_screen, R.string.prefs_full_screen_desc},
            {PrefKey.HISTORY_24_HOUR_FORMAT, R.string.prefs_phone_history_24_hour, 0},
            {PrefKey.HISTORY_GROUP_BY_DATE, R.string.prefs_phone_history_group_by_date, R.string.prefs_phone_history_group_by_date_desc},
            {PrefKey.HISTORY_HIGHLIGHT_MISSED_CALLS, R.string.prefs_phone_history_highlight_missed_calls, R.string.prefs_phone_history_highlight_missed_calls_desc},
            {PrefKey.DUAL_SIM_SHOW_TOAST, R.string.prefs_dual_sim_show_toast, R.string.prefs_dual_sim_show_toast_desc},
            {PrefKey.CONTACTS_SHOW_ORGANIZATION, R.string.prefs_contacts_show_organization, R.string.prefs_contacts_show_organization_desc},
            {PrefKey.CONTACTS_SHOW_AVATAR, R.string.prefs_contacts_show_avatar, R.string.prefs_contacts_show_avatar_desc},
            {PrefKey.CONTACTS_SHOW_PHONE_NUMBER, R.string.prefs_contacts_show_phone, R.string.prefs_contacts_show_phone_desc},
    };

    private SettingHelper() {
    }

    private static int check(PrefKey key) {
        return CHECK + key.ordinal();
    }

    /** The rows of the screen of the setting type; an unknown type shows the first screen's. */
    static ArrayList<Integer> getItems(int type) {
        ArrayList<Integer> items = new ArrayList<>();
        for (int[] section : SCREENS[type >= 0 && type < SCREENS.length ? type : 0]) {
            for (int i = 1; i < section.length; i++) {
                items.add(section[i]);
            }
        }
        return items;
    }

    /** The section of the row: a number for its header, and its title (empty: no title). */
    static Pair<Integer, String> getSectionInfo(Context context, int item) {
        for (int type = 0; type < SCREENS.length; type++) {
            for (int s = 0; s < SCREENS[type].length; s++) {
                for (int i = 1; i < SCREENS[type][s].length; i++) {
                    if (SCREENS[type][s][i] == item) {
                        int title = SCREENS[type][s][0];
                        return Pair.create(type * 100 + s, title == 0 ? "" : context.getString(title));
                    }
                }
            }
        }
        return Pair.create(-1, "");
    }

    static View createItemView(LayoutInflater inflater, int layoutType) {
        return inflater.inflate(R.layout.setting_item, null);
    }

    /** The full version's rows: the free version shows them with its store badge and takes no tap on them. */
    static boolean isLocked(int item) {
        return item == CALL_RECORDER;
    }

    /** A SIM's own icon keeps its colours; the other icons take the theme's icon colour. */
    static boolean shouldTintIcon(int item) {
        return simOf(item) == null;
    }

    private static final SimSlot[] SIMS = {SimSlot.SIM1, SimSlot.SIM2, SimSlot.SIM3};

    /** The SIM of a SIM icon row; null for the other rows. */
    private static SimSlot simOf(int item) {
        return item >= SIM1_ICON && item <= SIM3_ICON ? SIMS[item - SIM1_ICON] : null;
    }

    private static String text(Context context, int res) {
        return res == 0 ? "" : context.getString(res);
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Fills the row with the item's icon, title, current value and check box. */
    static void bindItem(Context context, SettingView row, int item) {
        if (item >= CHECK) {
            PrefKey key = PrefKey.values()[item - CHECK];
            for (Object[] check : CHECKS) {
                if (check[0] == key) {
                    row.bindResourceIcon(0, text(context, (Integer) check[1]), text(context, (Integer) check[2]));
                }
            }
            row.showCheckBox(AppSettings.isEnabled(key));
            return;
        }
        row.hideCheckBox();
        SimSlot sim = simOf(item);
        if (sim != null) {
            String[] names = {DualSimSettings.getSim1Name(), DualSimSettings.getSim2Name(), DualSimSettings.getSim3Name()};
            row.bindBitmapIcon(DualSimSettings.getSimSmallIcon(sim), names[item - SIM1_ICON],
                    context.getString(R.string.item_media_gallery));
            return;
        }
        for (int[] choice : CHOICES) {
            if (choice[0] == item) {
                ActionMenu menu = choiceMenu(context, item);
                row.bindResourceIcon(0, context.getString(choice[1]),
                        menu.getCheckedItem() >= 0 ? menu.getItems()[menu.getCheckedItem()].toString() : "");
                return;
            }
        }
        for (int[] r : ROWS) {
            if (r[0] == item) {
                String title = text(context, r[1]);
                String info = text(context, r[2]);
                if (item == VERSION) {
                    title = String.format(title, appVersion(context));
                    info = hasUpdate() ? String.format(context.getString(R.string.perfs_about_updateversion), SystemInfo.brand)
                            : context.getString(R.string.perfs_about_version);
                }
                row.bindResourceIcon(r[3], title, info);
            }
        }
    }

    /** The update check found a newer version than this one. */
    private static boolean hasUpdate() {
        try {
            return Integer.parseInt(SystemInfo.carrierType) > AppHelper.getVersionCode();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The current value of a choice row, as showChoiceDialog takes it. */
    private static Enum<?> choiceValue(int key) {
        switch (key) {
            case 113: return AppSettings.getDtmfStrength();
            case 107: return AppSettings.getVibraStrength();
            case 206: return AppSettings.getDialpadSize();
            case 111: return AppSettings.getDefaultScreen();
            case 109: return AppSettings.getPrimaryLanguage();
            case 110: return AppSettings.getSecondaryLanguage();
            case 203: return FontSizes.getFontSize();
            case 10205: return DualSimSettings.getDisplayMode();
            case 10206: return DualSimSettings.getDisplayModeBluetooth();
            case 10211: return AppSettings.getSwapMode();
            case 20501: return AppSettings.getContactsDisplayName();
            case 20502: return AppSettings.getItemSize();
            case 20503: return AppSettings.getDefaultSortOrder();
            case 10501: return AppSettings.getPhonepadShortTap();
            case 10502: return AppSettings.getPhonepadDialTap();
            case 10503: return AppSettings.getPhonepadLongPress();
            case 10504: return AppSettings.getHistorySwipeRight();
            case 10505: return AppSettings.getHistorySwipeLeft();
            case 10506: return AppSettings.getContactsShortTap();
            case 10507: return AppSettings.getContactsDialTap();
            case 10508: return AppSettings.getContactsLongPress();
            case 10509: return AppSettings.getContactsSwipeRight();
            case 10510: return AppSettings.getContactsSwipeLeft();
            default: return null;
        }
    }

    /** The choice list of the key, with its current value checked, as the dialog shows it. */
    private static ActionMenu choiceMenu(Context context, int key) {
        Enum<?> value = choiceValue(key);
        switch (key) {
            case 3: return ActionMenu.languageMenu(key, context);
            case 109: return ActionMenu.t9MainMenu(key, context);
            case 110: return ActionMenu.t9AltMenu(key, context);
            case 113: return ActionMenu.dtmfMenu(key, context, value);
            case 107: return ActionMenu.vibraMenu(key, context, value);
            case 206: return ActionMenu.dialpadSizeMenu(key, context, value);
            case 111: return ActionMenu.launchMenu(key, context, value);
            case 203: return ActionMenu.textSizeMenu(key, context, value);
            case 10205: return ActionMenu.simModeMenu(key, context, value);
            case 10206: return ActionMenu.simBtModeMenu(key, context, value);
            case 10211: return ActionMenu.simCallInverseMenu(key, context, value);
            case 20501: return ActionMenu.displayNameMenu(key, context, value);
            case 20502: return ActionMenu.photoSizeMenu(key, context, value);
            case 20503: return ActionMenu.sortOrderMenu(key, context, value);
            case 10504: case 10505: case 10509: case 10510: return ActionMenu.swipeActionMenu(key, context, value);
            default: return ActionMenu.clickActionMenu(key, context, value);
        }
    }

    /**
     * Runs the row's own action, such as its choice list, dialog or screen, and tells whether that
     * took the tap. A row with a check box takes none, so the tap goes on to its check box.
     */
    static boolean isItemBlocked(SettingActivity activity, int item) {
        if (item >= CHECK) {
            return false;
        }
        for (int[] choice : CHOICES) {
            if (choice[0] == item) {
                activity.showChoiceDialog(item, choiceValue(item));
                return true;
            }
        }
        if (item > SCREEN && item < SCREEN + SCREENS.length) {
            activity.startActivity(new Intent(activity, SettingActivity.class).putExtra("setting_type", item - SCREEN));
            return true;
        }
        SimSlot sim = simOf(item);
        switch (item) {
            case BLACKLIST: return open(activity, BlackListActivity.class);
            case PHONE_FORMATS: return open(activity, PhoneFormatActivity.class);
            case THEMES: return open(activity, SettingThemeActivity.class);
            case CONTACT_ASSOC: return open(activity, ContactAssocSimActivity.class);
            case MASKS: return open(activity, PhoneMaskActivity.class);
            case CONTACT_FILTER: return open(activity, ContactFilterActivity.class);
            case SUPPORT: return open(activity, FeedbackActivity.class);
            case CALL_CONFIRM: activity.showCallConfirmDialog(); return true;
            case CONTACT_FIELDS: activity.showContactFieldsDialog(); return true;
            case SHORTCUT_PHONE: activity.showTypeDialog(SettingActivity.AppType.PHONE); return true;
            case SHORTCUT_CONTACTS: activity.showTypeDialog(SettingActivity.AppType.CONTACTS); return true;
            case SHORTCUT_FAVORITES: activity.showTypeDialog(SettingActivity.AppType.FAVORITES); return true;
            case BACKUP: activity.showBackupConfirmDialog(); return true;
            case RESTORE: activity.showRestoreConfirmDialog(); return true;
            case LICENSES: activity.showLicenses(); return true;
            case RATE: return openStore(activity);
            case VERSION: return !hasUpdate() || openStore(activity);
            default:
                if (sim != null) {
                    // request codes 1 to 3 bring the picked image back as the SIM's icon
                    AppHelper.startActivityForResultSafe(activity, new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI), item - SIM1_ICON + 1);
                }
                return true;
        }
    }

    private static boolean open(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
        return true;
    }

    private static boolean openStore(Activity activity) {
        if (!AppHelper.startActivitySafe(activity, new Intent(Intent.ACTION_VIEW, AppHelper.getAppUri(AppHelper.getPackageName2())))) {
            Toast.makeText(activity, R.string.tip_not_market, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /** A tap on a check box row stores the box's state as the row's setting. */
    static void setItemChecked(SettingActivity activity, int item, boolean checked) {
        if (item >= CHECK) {
            AppSettings.setPrefEnabled(PrefKey.values()[item - CHECK], checked);
        }
    }
}
