/*
 * Runs the contacts preferences screen: onCreate shows a ScreenView of type CONTACTS, and
 * onCreateDialog builds one single-choice dialog per numeric id for tap, swipe, name-order,
 * default-screen, phone-line and call-policy settings. Each case fills an option array, builds a
 * label array in the same order, and marks as checked the position of the current AppSettings
 * value in that array. The choice listener gets the same array, so a clicked position maps
 * straight back to an option value. Every dialog also gets a dismiss listener, and ids the switch
 * does not handle fall through to the base class.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Arrays;

import net.bravidor.BaseActivity.ThemedActivity;
import net.bravidor.contact.AppSettings;
import net.bravidor.controller.ChoicePolicy;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;
import bravidor.xphonefree.R;

/**
 * Turns the shown setting values into managed dialogs; the Activity caches each dialog created
 * here per id, so its option list and checked item are built when the dialog is first created for
 * that id.
 */
public class PreferencesContactsActivity extends ThemedActivity {
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen view fills the window in both directions and is installed before the base
        // onCreate runs.
        setContentView(new ScreenView(this, ScreenType.CONTACTS), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        TapAction[] tapActions;
        String[] listItemsName;

        SwipeAction[] swipeActions;
        // The id chooses the setting: 1 short tap, 2 double tap, 3 long press, 4 and 5 the two
        // swipes, 7 name order, 8 default screen, 9 phone lines, 10 call policy; no case handles
        // 6.
        switch (id) {
            case 1:
                // Short-tap choices: 5 without dual SIM, 8 with dual SIM, 9 when a third SIM is
                // also enabled.
                if(DualSimSettings.isDualSimActive()) {
                    tapActions = DualSimSettings.isSim3Enabled() ?
                    new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.MAKE_CALL_SIM, TapAction.MAKE_CALL_SIM1, TapAction.MAKE_CALL_SIM2, TapAction.MAKE_CALL_SIM3, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU} :
                    new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.MAKE_CALL_SIM, TapAction.MAKE_CALL_SIM1, TapAction.MAKE_CALL_SIM2, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU};
                }
                else {
                    tapActions = new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU};
                }
                // Labels are kept parallel to tapActions so list position i shows the label for
                // tapActions[i].
                listItemsName = new String[tapActions.length];
                for (int i = 0; i < tapActions.length; i++) {
                    listItemsName[i] = AppSettings.getTapActionLabel(tapActions[i]);
                }
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
                builderSingle.setTitle(R.string.prefs_phone_short_tap);
                // If the stored action is not in the current list, indexOf gives -1 and the dialog
                // shows no item checked. For example, MAKE_CALL_SIM1 stored while dual SIM is now
                // off is not in the 5-item list.
                builderSingle.setSingleChoiceItems(listItemsName, Arrays.asList(tapActions).indexOf(AppSettings.getContactsShortTap()), new ContactsShortTapChoiceListener(this, tapActions));
                dialog = builderSingle.create();
                dialog.setOnDismissListener(new ContactsShortTapDismissListener(this));
                break;
            case 2:
                // Same option lists as the short-tap dialog, but the checked item comes from the
                // stored dial-tap value.
                if (DualSimSettings.isDualSimActive()) {
                    tapActions = DualSimSettings.isSim3Enabled() ?
                            new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.MAKE_CALL_SIM, TapAction.MAKE_CALL_SIM1, TapAction.MAKE_CALL_SIM2, TapAction.MAKE_CALL_SIM3, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU} :
                            new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.MAKE_CALL_SIM, TapAction.MAKE_CALL_SIM1, TapAction.MAKE_CALL_SIM2, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU};
                } else {
                    tapActions = new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU};
                }
                listItemsName = new String[tapActions.length];
                for (int i = 0; i < tapActions.length; i++) {
                    listItemsName[i] = AppSettings.getTapActionLabel(tapActions[i]);
                }
                AlertDialog.Builder builderDouble = new AlertDialog.Builder(this);
                builderDouble.setTitle(R.string.prefs_phone_double_tap);
                // The checked item is the position of the current double-tap setting, or -1 if
                // that setting is not in this list.
                builderDouble.setSingleChoiceItems(listItemsName, Arrays.asList(tapActions).indexOf(AppSettings.getContactsDialTap()), new ContactsDoubleTapChoiceListener(this, tapActions));
                dialog = builderDouble.create();
                dialog.setOnDismissListener(new ContactsDoubleTapDismissListener(this));
                break;
            case 3:
                // Long press uses the same three possible tap lists, checked against the
                // long-press setting.
                if (DualSimSettings.isDualSimActive()) {
                    tapActions = DualSimSettings.isSim3Enabled() ?
                            new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.MAKE_CALL_SIM, TapAction.MAKE_CALL_SIM1, TapAction.MAKE_CALL_SIM2, TapAction.MAKE_CALL_SIM3, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU} :
                            new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.MAKE_CALL_SIM, TapAction.MAKE_CALL_SIM1, TapAction.MAKE_CALL_SIM2, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU};
                } else {
                    tapActions = new TapAction[]{TapAction.NONE, TapAction.MAKE_CALL, TapAction.SEND_MESSAGE, TapAction.OPEN_CONTACT, TapAction.OPEN_POPUP_MENU};
                }
                listItemsName = new String[tapActions.length];
                for (int i = 0; i < tapActions.length; i++) {
                    listItemsName[i] = AppSettings.getTapActionLabel(tapActions[i]);
                }
                AlertDialog.Builder builderLong = new AlertDialog.Builder(this);
                builderLong.setTitle(R.string.prefs_phone_long_press);
                builderLong.setSingleChoiceItems(listItemsName, Arrays.asList(tapActions).indexOf(AppSettings.getContactsLongPress()), new ContactsLongPressChoiceListener(this, tapActions));
                dialog = builderLong.create();
                dialog.setOnDismissListener(new ContactsLongPressDismissListener(this));
                break;

            case 4:
                if(DualSimSettings.isDualSimActive()) {
                    // Swipe lists have no popup-menu entry: 4 options without dual SIM, 7 with
                    // dual SIM, 8 with a third SIM.
                    swipeActions = DualSimSettings.isSim3Enabled() ?
                            new SwipeAction[]{SwipeAction.NONE, SwipeAction.MAKE_CALL, SwipeAction.MAKE_CALL_SIM, SwipeAction.MAKE_CALL_SIM1, SwipeAction.MAKE_CALL_SIM2, SwipeAction.MAKE_CALL_SIM3, SwipeAction.SEND_MESSAGE, SwipeAction.OPEN_CONTACT} :
                            new SwipeAction[]{SwipeAction.NONE, SwipeAction.MAKE_CALL, SwipeAction.MAKE_CALL_SIM, SwipeAction.MAKE_CALL_SIM1, SwipeAction.MAKE_CALL_SIM2, SwipeAction.SEND_MESSAGE, SwipeAction.OPEN_CONTACT};
                }
                else {
                    swipeActions = new SwipeAction[]{SwipeAction.NONE, SwipeAction.MAKE_CALL, SwipeAction.SEND_MESSAGE, SwipeAction.OPEN_CONTACT};
                }
                listItemsName = new String[swipeActions.length];
                for (int i = 0; i < swipeActions.length; i++) {
                    listItemsName[i] = AppSettings.getSwipeActionLabel(swipeActions[i]);
                }
                AlertDialog.Builder builderSwipeL = new AlertDialog.Builder(this);
                builderSwipeL.setTitle(R.string.prefs_item_swipe_right);
                // This dialog reads and writes the swipe-right setting under the swipe-right
                // title; the listener maps the clicked position back through swipeActions.
                builderSwipeL.setSingleChoiceItems(listItemsName, Arrays.asList(swipeActions).indexOf(AppSettings.getContactsSwipeRight()), new ContactsSwipeRightChoiceListener(this, swipeActions));
                dialog = builderSwipeL.create();
                dialog.setOnDismissListener(new ContactsSwipeRightDismissListener(this));
                break;

            case 5:
                if(DualSimSettings.isDualSimActive()) {
                    // Same swipe option lists as id 4, checked against the stored swipe-left
                    // value.
                    swipeActions = DualSimSettings.isSim3Enabled() ?
                            new SwipeAction[]{SwipeAction.NONE, SwipeAction.MAKE_CALL, SwipeAction.MAKE_CALL_SIM, SwipeAction.MAKE_CALL_SIM1, SwipeAction.MAKE_CALL_SIM2, SwipeAction.MAKE_CALL_SIM3, SwipeAction.SEND_MESSAGE, SwipeAction.OPEN_CONTACT} :
                            new SwipeAction[]{SwipeAction.NONE, SwipeAction.MAKE_CALL, SwipeAction.MAKE_CALL_SIM, SwipeAction.MAKE_CALL_SIM1, SwipeAction.MAKE_CALL_SIM2, SwipeAction.SEND_MESSAGE, SwipeAction.OPEN_CONTACT};
                }
                else {
                    swipeActions = new SwipeAction[]{SwipeAction.NONE, SwipeAction.MAKE_CALL, SwipeAction.SEND_MESSAGE, SwipeAction.OPEN_CONTACT};
                }
                listItemsName = new String[swipeActions.length];
                for (int i = 0; i < swipeActions.length; i++) {
                    listItemsName[i] = AppSettings.getSwipeActionLabel(swipeActions[i]);
                }
                AlertDialog.Builder builderSwipeR = new AlertDialog.Builder(this);
                builderSwipeR.setTitle(R.string.prefs_item_swipe_left);
                builderSwipeR.setSingleChoiceItems(listItemsName, Arrays.asList(swipeActions).indexOf(AppSettings.getContactsSwipeLeft()), new ContactsSwipeLeftChoiceListener(this, swipeActions));
                dialog = builderSwipeR.create();
                dialog.setOnDismissListener(new ContactsSwipeLeftDismissListener(this));
                break;


            case 7:
                // Six name orders in a fixed order; the checked position is where the default sort
                // order sits in this array.
                NameDisplayOrder[] nameOrders = new NameDisplayOrder[]{
                    NameDisplayOrder.LAST_FIRST,
                    NameDisplayOrder.FIRST_LAST,
                    NameDisplayOrder.DEFAULT_NAME,
                    NameDisplayOrder.LAST_FIRST_NICKNAME,
                    NameDisplayOrder.FIRST_LAST_NICKNAME,
                    NameDisplayOrder.DEFAULT_NAME_NICKNAME
                };
                String[] listItemsOrder = new String[nameOrders.length];
                for (int i = 0; i < nameOrders.length; i++) {
                    listItemsOrder[i] = AppSettings.getNameDisplayOrderLabel(nameOrders[i]);
                }
                AlertDialog.Builder builderOrder = new AlertDialog.Builder(this);
                builderOrder.setTitle(R.string.prefs_contacts_default_contacts_sort_order);
                builderOrder.setSingleChoiceItems(listItemsOrder, Arrays.asList(nameOrders).indexOf(AppSettings.getDefaultSortOrder()), new ContactsSortOrderChoiceListener(this, nameOrders));
                dialog = builderOrder.create();
                dialog.setOnDismissListener(new ContactsSortOrderDismissListener(this));
                break;

            case 8:
                // Four possible start screens, labelled in array order.
                ContactSource[] items = new ContactSource[]{
                    ContactSource.LAST_SCREEN,
                    ContactSource.CONTACTS,
                    ContactSource.GROUPS,
                    ContactSource.ORGANIZATIONS
                };
                String[] listItemsMain = new String[items.length];
                for (int i = 0; i < items.length; i++) {
                    listItemsMain[i] = AppSettings.getContactsSourceLabel(items[i]);
                }
                AlertDialog.Builder builderMain = new AlertDialog.Builder(this);
                builderMain.setTitle(R.string.prefs_contacts_default_screen);
                builderMain.setSingleChoiceItems(listItemsMain, Arrays.asList(items).indexOf(AppSettings.getContactsSource()), new ContactsDefaultScreenChoiceListener(this, items));
                dialog = builderMain.create();
                dialog.setOnDismissListener(new ContactsDefaultScreenDismissListener(this));
                break;

            case 9:
                // Six fixed rows: 0 "none", 1 to 4 "n lines", 5 "all". The checked row is worked
                // out below and passed without an option array, so the listener reads the position
                // itself.
                String[] items2 = new String[6];
                // -1 stands for not yet decided; each later step only assigns if nothing has been
                // chosen.
                int phoneNumberChecked = -1;
                int showPhonesIndex = 0;
                items2[0] = AppHelper.getString(R.string.prefs_show_phones_none);

                // With phone numbers hidden, "none" is the checked item
                if(!AppSettings.isFlagSet(PrefKey.CONTACTS_SHOW_PHONE_NUMBER)){
                    phoneNumberChecked = showPhonesIndex;
                }
                ++showPhonesIndex;

                // showPhonesIndex starts at 1 here and rises with i, so row i is the "i lines"
                // entry. With phone numbers shown and a line limit of 3, row 3 is checked.
                for(int i = 1; i <= 4; ++i, ++showPhonesIndex){
                    if( (phoneNumberChecked == -1) && (i == AppSettings.getNumberLinesLimit()) ){
                        phoneNumberChecked = showPhonesIndex;
                    }
                    // The format string takes the line count as its integer argument.
                    items2[showPhonesIndex] = String.format(AppHelper.getString(R.string.prefs_show_phones_n_lines), i);
                }

                items2[items2.length - 1] = AppHelper.getString(R.string.prefs_show_phones_all);

                // With phone numbers shown and a limit outside 1 to 4, such as 0 or 7, the last
                // row "all" is checked.
                if(phoneNumberChecked == -1){
                    phoneNumberChecked = items2.length - 1;
                }
                AlertDialog.Builder builderPhoneNumber = new AlertDialog.Builder(this);
                builderPhoneNumber.setTitle(R.string.prefs_contacts_show_phones);
                builderPhoneNumber.setSingleChoiceItems(items2, phoneNumberChecked, new ContactsPhoneNumberListener(this));
                dialog = builderPhoneNumber.create();
                dialog.setOnDismissListener(new ContactsShowPhonesDismissListener(this));
                break;

            case 10:
                // Two call policies; an unlisted stored policy leaves nothing checked.
                ChoicePolicy[] settings = new ChoicePolicy[]{ChoicePolicy.IF_PRIMARY_NOT_EXIST, ChoicePolicy.ALWAYS};
                String[] listItems = new String[settings.length];
                for (int i = 0; i < settings.length; i++) {
                    listItems[i] = AppSettings.getContactsCallPolicyLabel(settings[i]);
                }

                AlertDialog.Builder builderDelete = new AlertDialog.Builder(this);
                builderDelete.setTitle(R.string.prefs_choose_phone_number);
                builderDelete.setSingleChoiceItems(listItems, Arrays.asList(settings).indexOf(AppSettings.getContactsCallPolicy()), new ContactsPhoneChoiceListener(this, settings));
                dialog = builderDelete.create();
                dialog.setOnDismissListener(new ContactsPhoneChoiceDismissListener(this));
                break;

            default:
                // Unhandled ids, including 6, are passed to the base class.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }
}
