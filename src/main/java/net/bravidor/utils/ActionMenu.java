package net.bravidor.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import net.bravidor.PreferencesApplicationActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ButtonSwapMode;
import net.bravidor.contact.DialpadSize;
import net.bravidor.contact.DtmfVolume;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.EnterMode;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.contact.Language;
import net.bravidor.contact.MainController;
import net.bravidor.contact.SimPolicy;
import net.bravidor.contact.StartPage;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.UiScale;
import net.bravidor.engine.theme.TaskResult;
import net.bravidor.model.FavoriteEntry;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.FontSize;
import net.bravidor.util.NameDisplayOrder;

import bravidor.xphonefree.R;

/**
 * The entries of a dialog list: a label for each row, the action or value that the row stands for
 * and the object that the list is about.
 * <p>
 * A choice list of a setting (dtmfMenu ... sortOrderMenu) has the setting's key as its target,
 * marks the current value as its checked item, and its action for a row is the ordinal of the
 * value in its enum (languageMenu: the index in PreferencesApplicationActivity.languages).
 * <p>
 * Action ids of a contact's, a call's, a group's or a field's list: 1 send a message, 3 copy, 4 view
 * the contact, 5 edit it, 6 edit the number before calling, 7 save the number as a contact, 8 send
 * the contact, 9 create a reminder, 10 add to the blacklist, 11 remove from it, 12 delete the call
 * or calls, 13 delete the contact, 17 remove a favourite number, 18 remove the contact from the
 * group, 19 rename the group, 20 delete it, 29 make a phone number the main one or stop it being so,
 * 36 the same for an e-mail address.
 * <p>
 * Action ids of the lists of entries: 14 remove a speed dial number, 15 assign one, 16 replace
 * one; 25 view the contact of a SIM association, 26 remove the association; 27 edit a number
 * mask, 28 delete it; 30 duplicate a number format, 31 edit it, 32 delete it, 33 move it up, 34
 * move it down; 37 activate a theme, 38 rate it, 39 uninstall it.
 */
public class ActionMenu {
    private final Object target;
    private final ArrayList<CharSequence> items = new ArrayList<>();
    private final ArrayList<Integer> actions = new ArrayList<>();
    private int checkedItem = -1;

    private ActionMenu(Object target) {
        this.target = target;
    }

    private ActionMenu add(int action, int labelRes) {
        return add(action, AppHelper.getString(labelRes));
    }

    private ActionMenu add(int action, CharSequence label) {
        actions.add(action);
        items.add(label);
        return this;
    }

    public CharSequence[] getItems() {
        return items.toArray(new CharSequence[items.size()]);
    }

    /** The action or value of the row at the index. */
    public int getAction(int which) {
        return actions.get(which);
    }

    /** What the list is about: its entry, its contact, or the key of its setting. */
    public Object getTarget() {
        return target;
    }

    /** The row of the current value in a choice list; -1 when no row holds it. */
    public int getCheckedItem() {
        return checkedItem;
    }

    private interface Labels<E> {
        String of(E value);
    }

    private static <E extends Enum<E>> ActionMenu choice(int key, Enum<?> current, E[] values, Labels<E> labels) {
        ActionMenu menu = new ActionMenu(key);
        for (E value : values) {
            if (value == current) {
                menu.checkedItem = menu.items.size();
            }
            menu.add(value.ordinal(), labels.of(value));
        }
        return menu;
    }

    private static ActionMenu labelled(int key, Enum<?> current, Enum<?>[] values, int... labelRes) {
        ActionMenu menu = new ActionMenu(key);
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) {
                menu.checkedItem = i;
            }
            menu.add(values[i].ordinal(), labelRes[i]);
        }
        return menu;
    }

    //--------------------------------------------------------------------------------------------//
    // Choice lists of the settings screen
    //--------------------------------------------------------------------------------------------//

    public static ActionMenu dtmfMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, new DtmfVolume[]{DtmfVolume.NONE, DtmfVolume.SILENT, DtmfVolume.NORMAL, DtmfVolume.LOUD},
                AppSettings::getDtmfVolumeLabel);
    }

    public static ActionMenu vibraMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, new EnterMode[]{EnterMode.NONE, EnterMode.SHORT, EnterMode.NORMAL, EnterMode.LONG},
                AppSettings::getVibraStrengthLabel);
    }

    public static ActionMenu dialpadSizeMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, new DialpadSize[]{DialpadSize.SMALL, DialpadSize.MEDIUM, DialpadSize.LARGE},
                AppSettings::getDialpadSizeLabel);
    }

    public static ActionMenu launchMenu(int key, Context context, Enum<?> value) {
        return labelled(key, value, StartPage.values(), R.string.prefs_default_screen_none, R.string.prefs_default_screen_last,
                R.string.prefs_default_screen_contacts, R.string.prefs_default_screen_groups, R.string.prefs_default_screen_phone);
    }

    public static ActionMenu textSizeMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, new FontSize[]{FontSize.SMALLES, FontSize.NORMAL, FontSize.LARGER, FontSize.LARGEST, FontSize.LARGESTX},
                AppSettings::getFontSizeLabel);
    }

    public static ActionMenu photoSizeMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, new UiScale[]{UiScale.SIZE_090, UiScale.SIZE_100, UiScale.SIZE_110, UiScale.SIZE_125, UiScale.SIZE_150},
                AppSettings::getUiScaleLabel);
    }

    private static final NameDisplayOrder[] NAME_ORDERS = {NameDisplayOrder.LAST_FIRST, NameDisplayOrder.FIRST_LAST,
            NameDisplayOrder.DEFAULT_NAME, NameDisplayOrder.LAST_FIRST_NICKNAME, NameDisplayOrder.FIRST_LAST_NICKNAME,
            NameDisplayOrder.DEFAULT_NAME_NICKNAME};

    public static ActionMenu displayNameMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, NAME_ORDERS, AppSettings::getNameDisplayOrderLabel);
    }

    public static ActionMenu sortOrderMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, NAME_ORDERS, AppSettings::getSortOrderLabel);
    }

    public static ActionMenu simModeMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, new SimPolicy[]{SimPolicy.SYSTEM, SimPolicy.MANUALLY, SimPolicy.SIM1, SimPolicy.SIM2},
                DualSimSettings::getDisplayModeName);
    }

    public static ActionMenu simBtModeMenu(int key, Context context, Enum<?> value) {
        return simModeMenu(key, context, value);
    }

    public static ActionMenu simCallInverseMenu(int key, Context context, Enum<?> value) {
        return choice(key, value, ButtonSwapMode.values(), AppSettings::getSwapModeLabel);
    }

    /**
     * Tap actions. The contact list's keys (10506 to 10508) offer the contact actions; the others
     * the phone's, with a call through each SIM while dual SIM is on.
     */
    public static ActionMenu clickActionMenu(int key, Context context, Enum<?> value) {
        ArrayList<TapAction> values = new ArrayList<>();
        values.add(TapAction.NONE);
        values.add(TapAction.MAKE_CALL);
        boolean contacts = key >= 10506;
        if (!contacts && DualSimSettings.isDualSimActive()) {
            values.add(TapAction.MAKE_CALL_SIM);
            values.add(TapAction.MAKE_CALL_SIM1);
            values.add(TapAction.MAKE_CALL_SIM2);
            if (DualSimSettings.isSim3Enabled()) {
                values.add(TapAction.MAKE_CALL_SIM3);
            }
        }
        values.add(TapAction.SEND_MESSAGE);
        values.add(TapAction.OPEN_CONTACT);
        if (!contacts) {
            values.add(TapAction.OPEN_HISTORY);
        }
        values.add(TapAction.OPEN_POPUP_MENU);
        return choice(key, value, values.toArray(new TapAction[0]), AppSettings::getTapActionLabel);
    }

    /**
     * Swipe actions. The contact list's keys (10509, 10510) offer the contact actions; the call
     * history's also delete the call and open the history, and call through each SIM while dual
     * SIM is on.
     */
    public static ActionMenu swipeActionMenu(int key, Context context, Enum<?> value) {
        ArrayList<SwipeAction> values = new ArrayList<>();
        values.add(SwipeAction.NONE);
        values.add(SwipeAction.MAKE_CALL);
        boolean contacts = key >= 10509;
        if (!contacts && DualSimSettings.isDualSimActive()) {
            values.add(SwipeAction.MAKE_CALL_SIM);
            values.add(SwipeAction.MAKE_CALL_SIM1);
            values.add(SwipeAction.MAKE_CALL_SIM2);
            if (DualSimSettings.isSim3Enabled()) {
                values.add(SwipeAction.MAKE_CALL_SIM3);
            }
        }
        values.add(SwipeAction.SEND_MESSAGE);
        if (!contacts) {
            values.add(SwipeAction.DELETE_CALL);
        }
        values.add(SwipeAction.OPEN_CONTACT);
        if (!contacts) {
            values.add(SwipeAction.OPEN_HISTORY);
        }
        return choice(key, value, values.toArray(new SwipeAction[0]), AppSettings::getSwipeActionLabel);
    }

    private static final Language[] T9_LANGUAGES = {Language.ENGLISH, Language.RUSSIAN, Language.UKRANIAN,
            Language.BOLGARIAN, Language.HEBREW, Language.KOREAN, Language.PERSIAN, Language.GREEK, Language.ARABIC,
            Language.CHINESE};

    public static ActionMenu t9MainMenu(int key, Context context) {
        return choice(key, AppSettings.getPrimaryLanguage(), T9_LANGUAGES, AppSettings::getLanguageLabel);
    }

    public static ActionMenu t9AltMenu(int key, Context context) {
        return choice(key, AppSettings.getSecondaryLanguage(), T9_LANGUAGES, AppSettings::getLanguageLabel);
    }

    /** The interface languages; a row's action is its index in the languages list. */
    public static ActionMenu languageMenu(int key, Context context) {
        ActionMenu menu = new ActionMenu(key);
        for (int i = 0; i < PreferencesApplicationActivity.languages.size(); i++) {
            if (TextUtils.equals(PreferencesApplicationActivity.languages.get(i).first, AppSettings.getSkinName())) {
                menu.checkedItem = i;
            }
            menu.add(i, PreferencesApplicationActivity.languages.get(i).second.second);
        }
        return menu;
    }

    //--------------------------------------------------------------------------------------------//
    // Lists of a contact, a call, a group or a contact's field
    //--------------------------------------------------------------------------------------------//

    private static boolean hasPhone(Contact contact) {
        return contact.getPrimaryData(DataKind.PHONE) != null;
    }

    /**
     * A contact: send it a message when it has a phone, view, edit, send or delete it, and add it
     * to the blacklist or remove it from there.
     */
    public static ActionMenu create(Contact contact, Context context) {
        ActionMenu menu = new ActionMenu(contact);
        if (hasPhone(contact)) {
            menu.add(1, R.string.item_options_menu_message);
        }
        menu.add(4, R.string.item_options_menu_contact).add(5, R.string.item_options_menu_edit_contact)
                .add(8, R.string.item_options_menu_send_contact).add(13, R.string.item_options_menu_delete_contact);
        if (MainController.getBlacklist().isBlockedContact(contact)) {
            return menu.add(11, R.string.item_options_menu_remove_blacklist);
        }
        return hasPhone(contact) ? menu.add(10, R.string.item_options_menu_add_blacklist) : menu;
    }

    /** A favourite number: send it a message, view its contact, remove it from the favourites. */
    public static ActionMenu create(FavoriteEntry favorite, Context context) {
        return new ActionMenu(favorite).add(1, R.string.item_options_menu_message).add(4, R.string.item_options_menu_contact)
                .add(17, R.string.item_options_menu_remove_favorite);
    }

    /** A contact of a group's list: the contact's list and removing it from the group. */
    public static ActionMenu forGroupContact(Contact contact, Context context) {
        return create(contact, context).add(18, R.string.menu_contacts_contact_remove_from_group);
    }

    /**
     * The calls of a number: send a message, view its contact or save the number as one, edit the
     * number before calling, copy it, create a reminder, delete the calls, and block the number
     * or unblock it.
     */
    public static ActionMenu create(HistoryGroup calls, Context context) {
        ActionMenu menu = new ActionMenu(calls).add(1, R.string.item_options_menu_message);
        if (calls.getContact() != null) {
            menu.add(4, R.string.item_options_menu_contact);
        } else {
            menu.add(7, R.string.item_options_menu_save);
        }
        menu.add(6, R.string.item_options_menu_edit_and_call).add(3, R.string.item_options_menu_copy)
                .add(9, R.string.item_options_menu_create_appointment).add(12, R.string.item_options_menu_delete_calls_group);
        String number = calls.getNumber();
        if (!TextUtils.isEmpty(number)) {
            if (MainController.getBlacklist().isBlocked(number)) {
                menu.add(11, R.string.item_options_menu_remove_blacklist);
            } else {
                menu.add(10, R.string.item_options_menu_add_blacklist);
            }
        }
        return menu;
    }

    /** One call of a contact's history: send a message to its number, delete the call. */
    public static ActionMenu create(CallEntry call, Context context) {
        return new ActionMenu(call).add(1, R.string.item_options_menu_message).add(12, R.string.item_options_menu_delete_call);
    }

    /** A group: send its contacts a message, rename it, delete it. */
    public static ActionMenu create(ContactGroup group, Context context) {
        return new ActionMenu(group).add(1, R.string.item_options_menu_message).add(19, R.string.dialog_group_name_edit)
                .add(20, R.string.dialog_group_name_delete);
    }

    /**
     * A field of a contact: a phone number or an e-mail address can be made the contact's main one
     * or stop being it; every field can be copied.
     */
    public static ActionMenu create(DataItem field, Context context) {
        ActionMenu menu = new ActionMenu(field);
        int main = field.getKind() == DataKind.PHONE ? 29 : field.getKind() == DataKind.EMAIL ? 36 : 0;
        if (main != 0) {
            menu.add(main, field.isPrimary() ? R.string.item_options_menu_unset_main : R.string.item_options_menu_set_main);
        }
        return menu.add(3, R.string.item_options_menu_copy);
    }

    //--------------------------------------------------------------------------------------------//
    // Lists of an entry
    //--------------------------------------------------------------------------------------------//

    /**
     * A phone number format at the index: duplicate, edit, delete unless it is the only one, move
     * up unless it is the first, move down unless it is the last.
     */
    public static ActionMenu create(int index, Context context, boolean isLast) {
        ActionMenu menu = new ActionMenu(index).add(31, R.string.item_phone_format_change)
                .add(30, R.string.item_phone_format_duplicate);
        if (AppSettings.getPhoneFormats().size() > 1) {
            menu.add(32, R.string.item_phone_format_delete);
        }
        if (index > 0) {
            menu.add(33, R.string.item_phone_format_priority_up);
        }
        if (!isLast) {
            menu.add(34, R.string.item_phone_format_priority_down);
        }
        return menu;
    }

    /** A number mask at the index. */
    public static ActionMenu create(int index, Context context) {
        return new ActionMenu(index).add(27, R.string.item_phone_format_change).add(28, R.string.item_phone_format_delete);
    }

    /** The SIM association of the number. */
    public static ActionMenu create(String number, Context context) {
        return new ActionMenu(number).add(25, R.string.item_options_menu_contact).add(26, R.string.item_phone_format_delete);
    }

    /** A theme of the theme list: activate it, rate it, and uninstall it unless it is built in. */
    public static ActionMenu create(TaskResult theme, Context context) {
        ActionMenu menu = new ActionMenu(theme).add(37, R.string.pref_plugin_activate).add(38, R.string.btn_rateit);
        if (!TextUtils.isEmpty(theme.packageName)) {
            menu.add(39, R.string.btn_uninstall);
        }
        return menu;
    }

    /** A speed dial number: an empty one can be assigned, an assigned one replaced or removed. */
    public static ActionMenu forSpeedDial(int index, boolean assigned, Context context) {
        ActionMenu menu = new ActionMenu(index);
        if (assigned) {
            return menu.add(16, R.string.contact_replace_speed_dial).add(14, R.string.contact_remove_to_speed_dial);
        }
        return menu.add(15, R.string.contact_add_to_speed_dial);
    }
}
