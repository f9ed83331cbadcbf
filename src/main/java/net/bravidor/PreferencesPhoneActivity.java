/*
 * Shows the phone preferences screen and builds the pick-list dialogs for its settings. onCreate
 * installs a phone-type ScreenView that fills the window, and onCreateDialog builds a dialog for
 * each known integer id. Each dialog is built from two parallel arrays: the enum values on offer
 * and their display labels. The row matching the current value read from AppSettings is
 * pre-checked, and a choice listener is given the same value array so a clicked row can be mapped
 * back to a value. A dismiss listener is attached to every built dialog, and ids without a case go
 * to the superclass.
 */
package net.bravidor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Arrays;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.CallShowMode;
import net.bravidor.controller.ChoicePolicy;
import net.bravidor.contact.DialpadSize;
import net.bravidor.contact.DtmfVolume;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.EnterMode;
import net.bravidor.contact.HistoryLimit;
import net.bravidor.contact.Language;
import net.bravidor.contact.ScreenMode;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.util.AppHelper;
import net.bravidor.util.ContactFieldType;
import net.bravidor.view.ScreenType;
import net.bravidor.view.ScreenView;

import bravidor.xphonefree.R;

/**
 * Holds no fields of its own, so every dialog reads its options and current values from
 * AppSettings and DualSimSettings at the moment it is built.
 */
public class PreferencesPhoneActivity extends net.bravidor.BaseActivity.ThemedActivity {
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        // The content view is set before super.onCreate runs, so the screen view already exists
        // during the superclass's onCreate. FILL_PARENT on both axes makes the view occupy the
        // whole frame.
        setContentView(new ScreenView(this, ScreenType.PHONE), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        super.onCreate(state);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // Every case assigns dialog and then breaks, so the single return at the end yields
        // whatever the matching branch built.
        Dialog dialog;
        // The id alone picks the branch, and the order of the cases has no effect. Each branch
        // repeats one pattern: a value array, a label array of equal length and order, a single-
        // or multi-choice builder, and then a dismiss listener.
        switch (id) {
            case 1: {
                // A value's position here is what ties it to the label array below and to the
                // choice listener. For example, index 2 means DAYS_7 and selects the third label.
                HistoryLimit[] limits = {
                        HistoryLimit.NONE,
                        HistoryLimit.DAYS_3,
                        HistoryLimit.DAYS_7,
                        HistoryLimit.DAYS_14,
                        HistoryLimit.DAYS_28
                };
                // Labels are listed in the same order as limits. Adding a limit without a label at
                // the matching index would shift every later row onto the wrong value.
                String[] entries = {
                        AppHelper.getString(R.string.prefs_phone_history_limit_entry_0),
                        AppHelper.getString(R.string.prefs_phone_history_limit_entry_1),
                        AppHelper.getString(R.string.prefs_phone_history_limit_entry_2),
                        AppHelper.getString(R.string.prefs_phone_history_limit_entry_3),
                        AppHelper.getString(R.string.prefs_phone_history_limit_entry_4)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_history_limit);
                // indexOf finds the position of the saved limit so that row can be pre-checked. If
                // the saved value is not among these five, indexOf returns -1 and the dialog opens
                // with no row checked. The listener receives limits so it can turn a clicked row
                // index back into a HistoryLimit.
                builder.setSingleChoiceItems(entries, Arrays.asList(limits).indexOf(AppSettings.getHistoryLimit()), new PhoneHistoryLimitChoiceListener(this, limits));
                
                dialog = builder.create();
                // Each dialog gets its own dismiss listener instance, bound to this activity.
                dialog.setOnDismissListener(new PhoneDismiss1Listener(this));
                break;
            }
            case 7: {
                // Three grouping modes, index-aligned with the three labels below: row 1 is
                // GROUP_BY_PHONE and shows the by-phone label.
                CallShowMode[] groups = {
                        CallShowMode.NONE,
                        CallShowMode.GROUP_BY_PHONE,
                        CallShowMode.GROUP_BY_CONTACT
                };
                String[] entries = {
                        AppHelper.getString(R.string.prefs_phone_history_group_none),
                        AppHelper.getString(R.string.prefs_phone_history_group_by_phone),
                        AppHelper.getString(R.string.prefs_phone_history_group_by_contact)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_history_group);
                // The pre-checked row follows getHistoryGrouping. A saved mode outside these three
                // gives -1, which leaves every row unchecked.
                builder.setSingleChoiceItems(entries, Arrays.asList(groups).indexOf(AppSettings.getHistoryGrouping()), new PhoneHistoryGroupChoiceListener(this, groups));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss7Listener(this));
                break;
            }
            case 2: {
                // The actions offered depend on the SIM state read at this moment. There are 10
                // entries when dual SIM is active with a third SIM enabled, 9 when dual SIM is
                // active without it, and 6 otherwise. The per-SIM call actions appear only in the
                // dual-SIM lists, and MAKE_CALL_SIM3 appears only in the first one.
                TapAction[] actions;
                if (DualSimSettings.isDualSimActive())
                {
                    if (DualSimSettings.isSim3Enabled())
                    {    		    
                        actions = new TapAction[] {
                                TapAction.NONE,
                                TapAction.MAKE_CALL,
                                TapAction.MAKE_CALL_SIM,
                                TapAction.MAKE_CALL_SIM1,
                                TapAction.MAKE_CALL_SIM2,
                                TapAction.MAKE_CALL_SIM3,
                                TapAction.SEND_MESSAGE,
                                TapAction.OPEN_CONTACT,
                                TapAction.OPEN_HISTORY,
                                TapAction.OPEN_POPUP_MENU
                        };
                    }
                    else
                    {    		    
                        actions = new TapAction[] {
                                TapAction.NONE,
                                TapAction.MAKE_CALL,
                                TapAction.MAKE_CALL_SIM,
                                TapAction.MAKE_CALL_SIM1,
                                TapAction.MAKE_CALL_SIM2,
                                TapAction.SEND_MESSAGE,
                                TapAction.OPEN_CONTACT,
                                TapAction.OPEN_HISTORY,
                                TapAction.OPEN_POPUP_MENU
                        };
                    }
                }
                else
                {
                    actions = new TapAction[] {
                        TapAction.NONE,
                        TapAction.MAKE_CALL,
                        TapAction.SEND_MESSAGE,
                        TapAction.OPEN_CONTACT,
                        TapAction.OPEN_HISTORY,
                        TapAction.OPEN_POPUP_MENU
                    };
                }
                // Each label is fetched from AppSettings for its action, so the label array
                // matches the chosen action array in length and order whichever branch built it.
                String[] entries = new String[actions.length];
                for (int i = 0; i < actions.length; ++i){
                    entries[i] = AppSettings.getTapActionLabel(actions[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_short_tap);
                // Example: with dual SIM off the list has 6 entries. A saved short-tap action of
                // MAKE_CALL_SIM1 is absent from it, so indexOf returns -1 and nothing is
                // pre-checked, whereas a saved OPEN_HISTORY would check row 4.
                builder.setSingleChoiceItems(entries, Arrays.asList(actions).indexOf(AppSettings.getPhonepadShortTap()), new PhoneShortTapChoiceListener(this, actions));
                
                dialog = builder.create();
                // The short-tap dialog is paired with its own numbered dismiss listener, as the
                // history dialogs are.
                dialog.setOnDismissListener(new PhoneDismiss2Listener(this));
                break;
            }
            case 11: {
                // Four vibration modes, index-aligned with the four labels below, with NONE at row
                // 0 and LONG at row 3.
                EnterMode[] modes = {
                        EnterMode.NONE,
                        EnterMode.SHORT,
                        EnterMode.NORMAL,
                        EnterMode.LONG
                };
                String[] entries = {
                        AppHelper.getString(R.string.prefs_phone_dialpad_vibra_none),
                        AppHelper.getString(R.string.prefs_phone_dialpad_vibra_short),
                        AppHelper.getString(R.string.prefs_phone_dialpad_vibra_normal),
                        AppHelper.getString(R.string.prefs_phone_dialpad_vibra_long)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_dialpad_vibra);
                // The pre-checked row follows getVibraStrength. The listener is given modes so it
                // can map a clicked index back to an EnterMode.
                builder.setSingleChoiceItems(entries, Arrays.asList(modes).indexOf(AppSettings.getVibraStrength()), new PhoneVibraChoiceListener(this, modes));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss11Listener(this));
                break;
            }
            case 3: {
                // Same three SIM-dependent lists as the short-tap dialog, but this branch builds
                // its own copy. Editing the lists in one tap dialog leaves the other tap dialogs
                // unchanged.
                TapAction[] actions;
                if (DualSimSettings.isDualSimActive())
                {
                    if (DualSimSettings.isSim3Enabled())
                    {    		    
                        actions = new TapAction[] {
                                TapAction.NONE,
                                TapAction.MAKE_CALL,
                                TapAction.MAKE_CALL_SIM,
                                TapAction.MAKE_CALL_SIM1,
                                TapAction.MAKE_CALL_SIM2,
                                TapAction.MAKE_CALL_SIM3,
                                TapAction.SEND_MESSAGE,
                                TapAction.OPEN_CONTACT,
                                TapAction.OPEN_HISTORY,
                                TapAction.OPEN_POPUP_MENU
                        };
                    }
                    else
                    {    		    
                        actions = new TapAction[] {
                                TapAction.NONE,
                                TapAction.MAKE_CALL,
                                TapAction.MAKE_CALL_SIM,
                                TapAction.MAKE_CALL_SIM1,
                                TapAction.MAKE_CALL_SIM2,
                                TapAction.SEND_MESSAGE,
                                TapAction.OPEN_CONTACT,
                                TapAction.OPEN_HISTORY,
                                TapAction.OPEN_POPUP_MENU
                        };
                    }
                }
                else
                {
                    actions = new TapAction[] {
                        TapAction.NONE,
                        TapAction.MAKE_CALL,
                        TapAction.SEND_MESSAGE,
                        TapAction.OPEN_CONTACT,
                        TapAction.OPEN_HISTORY,
                        TapAction.OPEN_POPUP_MENU
                    };
                }
                String[] entries = new String[actions.length];
                for (int i = 0; i < actions.length; ++i){
                    entries[i] = AppSettings.getTapActionLabel(actions[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_double_tap);
                // The pre-checked row follows the dial-tap setting. The listener is given the list
                // actually shown, so the row index it receives refers to this SIM variant of the
                // array.
                builder.setSingleChoiceItems(entries, Arrays.asList(actions).indexOf(AppSettings.getPhonepadDialTap()), new PhoneDoubleTapChoiceListener(this, actions));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss3Listener(this));
                break;
            }
            case 12: {
                // Four DTMF levels, index-aligned with the labels below: row 0 is NONE and row 3
                // is LOUD.
                DtmfVolume[] modes = {
                        DtmfVolume.NONE,
                        DtmfVolume.SILENT,
                        DtmfVolume.NORMAL,
                        DtmfVolume.LOUD
                };
                String[] entries = {
                        AppHelper.getString(R.string.prefs_phone_dialpad_dtmf_none),
                        AppHelper.getString(R.string.prefs_phone_dialpad_dtmf_silent),
                        AppHelper.getString(R.string.prefs_phone_dialpad_dtmf_normal),
                        AppHelper.getString(R.string.prefs_phone_dialpad_dtmf_loud)
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_dialpad_dtmf);
                // The saved DTMF strength picks the checked row, and a value outside the four
                // gives -1, which leaves every row unchecked.
                builder.setSingleChoiceItems(entries, Arrays.asList(modes).indexOf(AppSettings.getDtmfStrength()), new PhoneDtmfChoiceListener(this, modes));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss12Listener(this));
                break;
            }
            case 13: {
                // Only three sizes, with no NONE entry, so a saved size outside these gives -1 and
                // an unchecked list.
                DialpadSize[] sizes = {
                        DialpadSize.SMALL,
                        DialpadSize.MEDIUM,
                        DialpadSize.LARGE
                };
                String[] entries = new String[sizes.length];
                for (int i = 0; i < sizes.length; ++i){
                    // Labels come from getDialpadSizeLabel for each size, which keeps them aligned
                    // with sizes.
                    entries[i] = AppSettings.getDialpadSizeLabel(sizes[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_dialpad_size);
                builder.setSingleChoiceItems(entries, Arrays.asList(sizes).indexOf(AppSettings.getDialpadSize()), new PhoneDialpadSizeChoiceListener(this, sizes));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss13Listener(this));
                break;
            }
            case 4: {
                // This is the third separate copy of the SIM-dependent tap lists, used here for
                // long press. It offers the same 6, 9 or 10 entries as the short-tap and
                // double-tap dialogs.
                TapAction[] actions;
                if (DualSimSettings.isDualSimActive())
                {
                    if (DualSimSettings.isSim3Enabled())
                    {    		    
                        actions = new TapAction[] {
                                TapAction.NONE,
                                TapAction.MAKE_CALL,
                                TapAction.MAKE_CALL_SIM,
                                TapAction.MAKE_CALL_SIM1,
                                TapAction.MAKE_CALL_SIM2,
                                TapAction.MAKE_CALL_SIM3,
                                TapAction.SEND_MESSAGE,
                                TapAction.OPEN_CONTACT,
                                TapAction.OPEN_HISTORY,
                                TapAction.OPEN_POPUP_MENU
                        };
                    }
                    else
                    {    		    
                        actions = new TapAction[] {
                                TapAction.NONE,
                                TapAction.MAKE_CALL,
                                TapAction.MAKE_CALL_SIM,
                                TapAction.MAKE_CALL_SIM1,
                                TapAction.MAKE_CALL_SIM2,
                                TapAction.SEND_MESSAGE,
                                TapAction.OPEN_CONTACT,
                                TapAction.OPEN_HISTORY,
                                TapAction.OPEN_POPUP_MENU
                        };
                    }
                }
                else
                {
                    actions = new TapAction[] {
                        TapAction.NONE,
                        TapAction.MAKE_CALL,
                        TapAction.SEND_MESSAGE,
                        TapAction.OPEN_CONTACT,
                        TapAction.OPEN_HISTORY,
                        TapAction.OPEN_POPUP_MENU
                    };
                }
                String[] entries = new String[actions.length];
                for (int i = 0; i < actions.length; ++i){
                    entries[i] = AppSettings.getTapActionLabel(actions[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_long_press);
                // The pre-checked row follows getPhonepadLongPress, and the listener is given the
                // array shown in this dialog.
                builder.setSingleChoiceItems(entries, Arrays.asList(actions).indexOf(AppSettings.getPhonepadLongPress()), new PhoneLongPressChoiceListener(this, actions));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss4Listener(this));
                break;
            }
            case 17: {
                // Three policies whose labels come from getContactsCallPolicyLabel, while the
                // pre-checked row follows getPhoneCallPolicy.
                ChoicePolicy[] groups = {
                        ChoicePolicy.NEVER,
                        ChoicePolicy.IF_CALL_IS_NOT_PRIMARY,
                        ChoicePolicy.ALWAYS
                };
                String[] entries = new String[groups.length];
                for (int i = 0; i < groups.length; ++i){
                    entries[i] = AppSettings.getContactsCallPolicyLabel(groups[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_choose_phone_number);
                // The listener receives groups, so a clicked row index maps to NEVER,
                // IF_CALL_IS_NOT_PRIMARY or ALWAYS by position.
                builder.setSingleChoiceItems(entries, Arrays.asList(groups).indexOf(AppSettings.getPhoneCallPolicy()), new PhoneChooseNumberChoiceListener(this, groups));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss17Listener(this));
                break;
            }
            case 16: {
                // Three default-screen choices. Both the labels and the current value come from
                // the history-source accessors in AppSettings.
                ScreenMode[] modes = {
                        ScreenMode.LAST_SCREEN,
                        ScreenMode.CALL_HISTORY,
                        ScreenMode.SPEED_DIAL
                };
                String[] entries = new String[modes.length];
                for (int i = 0; i < modes.length; ++i){
                    entries[i] = AppSettings.getHistorySourceLabel(modes[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_default_screen);
                // A saved ScreenMode outside these three gives -1, and no row is checked.
                builder.setSingleChoiceItems(entries, Arrays.asList(modes).indexOf(AppSettings.getHistorySource()), new PhoneDefaultScreenChoiceListener(this, modes));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss16Listener(this));
                break;
            }
            case 10: {
                // Ten languages. Case 9 builds the identical list in the same order, so row i
                // names the same language in both dialogs.
                Language[] languages = {
                        Language.ENGLISH,
                        Language.RUSSIAN,
                        Language.UKRANIAN,
                        Language.BOLGARIAN,
                        Language.HEBREW,
                        Language.KOREAN,
                        Language.PERSIAN,
                        Language.GREEK,
                        Language.ARABIC,
                        Language.CHINESE
                };
                String[] entries = new String[languages.length];
                for (int i = 0; i < languages.length; ++i){
                    entries[i] = AppSettings.getLanguageLabel(languages[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_t9_lang_alt);
                // This dialog pre-checks the secondary language, and a saved language not among
                // these ten gives -1.
                builder.setSingleChoiceItems(entries, Arrays.asList(languages).indexOf(AppSettings.getSecondaryLanguage()), new PhoneAltLanguageChoiceListener(this, languages));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss10Listener(this));
                break;
            }
            case 9: {
                // Same ten languages as case 10, but this list is bound to the primary language
                // and its own listener. The two settings are therefore chosen independently from
                // identical rows.
                Language[] languages = {
                        Language.ENGLISH,
                        Language.RUSSIAN,
                        Language.UKRANIAN,
                        Language.BOLGARIAN,
                        Language.HEBREW,
                        Language.KOREAN,
                        Language.PERSIAN,
                        Language.GREEK,
                        Language.ARABIC,
                        Language.CHINESE
                };
                String[] entries = new String[languages.length];
                for (int i = 0; i < languages.length; ++i){
                    entries[i] = AppSettings.getLanguageLabel(languages[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_t9_lang_main);
                builder.setSingleChoiceItems(entries, Arrays.asList(languages).indexOf(AppSettings.getPrimaryLanguage()), new PhoneMainLanguageChoiceListener(this, languages));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss9Listener(this));
                break;
            }
            case 8: {
                // Nine field types in a fixed order that has to match the nine labels below,
                // because checked is sized from entries while fields is indexed by the same i.
                ContactFieldType[] fields = {
                        ContactFieldType.NAME,
                        ContactFieldType.NICKNAME,
                        ContactFieldType.ORGANIZATION,
                        ContactFieldType.PHONE,
                        ContactFieldType.EMAIL,
                        ContactFieldType.IM,
                        ContactFieldType.WEB,
                        ContactFieldType.ADDRESS,
                        ContactFieldType.NOTE
                };
                String[] entries = {
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_name),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_nickname),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_company),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_phone),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_email),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_im),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_web),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_address),
                        AppHelper.getString(R.string.prefs_phone_t9_contact_fields_entry_note)
                };
                // checked[i] starts true when fields[i] is among the saved name fields. The loop
                // runs to checked.length, which comes from entries, so a fields array shorter than
                // entries would throw ArrayIndexOutOfBoundsException.
                boolean[] checked = new boolean[entries.length];
                for (int i = 0; i < checked.length; ++i) {
                    checked[i] = AppSettings.getNameFields().contains(fields[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_phone_t9_contact_fields);
                // Unlike the other dialogs, this one lets several fields be ticked at once and
                // stays open until a button is pressed. The same checked array object is handed to
                // the multi-choice listener and to the OK listener, so anything the first writes
                // into it is what the second sees.
                builder.setMultiChoiceItems(entries, checked, new PhoneMultiChoiceListener(this, checked));
                // The OK listener also receives fields, letting it pair each checked flag with its
                // field type by index.
                builder.setPositiveButton(R.string.btn_ok, new PhoneContactFieldsConfirmListener(this, checked, fields));
                // Cancel has a null listener, so pressing it runs no code of its own and only
                // dismisses the dialog.
                builder.setNegativeButton(R.string.btn_cancel, null);
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss8Listener(this));
                break;
            }
            case 6: {
                // The swipe lists follow the same SIM dependence as the tap lists, with 10, 9 or 6
                // entries. They offer DELETE_CALL where the tap lists offer OPEN_POPUP_MENU.
                SwipeAction[] actions;
                if (DualSimSettings.isDualSimActive())
                {
                    if (DualSimSettings.isSim3Enabled())
                    {    		    
                        actions = new SwipeAction[] {
                                SwipeAction.NONE,
                                SwipeAction.MAKE_CALL,
                                SwipeAction.MAKE_CALL_SIM,
                                SwipeAction.MAKE_CALL_SIM1,
                                SwipeAction.MAKE_CALL_SIM2,
                                SwipeAction.MAKE_CALL_SIM3,
                                SwipeAction.SEND_MESSAGE,
                                SwipeAction.DELETE_CALL,
                                SwipeAction.OPEN_CONTACT,
                                SwipeAction.OPEN_HISTORY
                        };
                    }
                    else
                    {    		    
                        actions = new SwipeAction[] {
                                SwipeAction.NONE,
                                SwipeAction.MAKE_CALL,
                                SwipeAction.MAKE_CALL_SIM,
                                SwipeAction.MAKE_CALL_SIM1,
                                SwipeAction.MAKE_CALL_SIM2,
                                SwipeAction.SEND_MESSAGE,
                                SwipeAction.DELETE_CALL,
                                SwipeAction.OPEN_CONTACT,
                                SwipeAction.OPEN_HISTORY
                        };
                    }
                }
                else
                {
                    actions = new SwipeAction[] {
                        SwipeAction.NONE,
                        SwipeAction.MAKE_CALL,
                        SwipeAction.SEND_MESSAGE,
                        SwipeAction.DELETE_CALL,
                        SwipeAction.OPEN_CONTACT,
                        SwipeAction.OPEN_HISTORY
                    };
                }
                String[] entries = new String[actions.length];
                for (int i = 0; i < actions.length; ++i){
                    // Labels come from getSwipeActionLabel, so they stay aligned with whichever
                    // swipe array was chosen.
                    entries[i] = AppSettings.getSwipeActionLabel(actions[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_item_swipe_left);
                // The pre-checked row follows the saved left-swipe action. A value missing from
                // the current SIM variant of the list gives -1.
                builder.setSingleChoiceItems(entries, Arrays.asList(actions).indexOf(AppSettings.getHistorySwipeLeft()), new PhoneSwipeLeftChoiceListener(this, actions));
                
                dialog = builder.create();
                dialog.setOnDismissListener(new PhoneDismiss6Listener(this));
                break;
            }
            case 5: {
                // The right-swipe list is built separately from the left-swipe one, although the
                // two contain the same entries in each SIM branch.
                SwipeAction[] actions;
                if (DualSimSettings.isDualSimActive())
                {
                    if (DualSimSettings.isSim3Enabled())
                    {    		    
                        actions = new SwipeAction[] {
                                SwipeAction.NONE,
                                SwipeAction.MAKE_CALL,
                                SwipeAction.MAKE_CALL_SIM,
                                SwipeAction.MAKE_CALL_SIM1,
                                SwipeAction.MAKE_CALL_SIM2,
                                SwipeAction.MAKE_CALL_SIM3,
                                SwipeAction.SEND_MESSAGE,
                                SwipeAction.DELETE_CALL,
                                SwipeAction.OPEN_CONTACT,
                                SwipeAction.OPEN_HISTORY
                        };
                    }
                    else
                    {    		    
                        actions = new SwipeAction[] {
                                SwipeAction.NONE,
                                SwipeAction.MAKE_CALL,
                                SwipeAction.MAKE_CALL_SIM,
                                SwipeAction.MAKE_CALL_SIM1,
                                SwipeAction.MAKE_CALL_SIM2,
                                SwipeAction.SEND_MESSAGE,
                                SwipeAction.DELETE_CALL,
                                SwipeAction.OPEN_CONTACT,
                                SwipeAction.OPEN_HISTORY
                        };
                    }
                }
                else
                {
                    actions = new SwipeAction[] {
                        SwipeAction.NONE,
                        SwipeAction.MAKE_CALL,
                        SwipeAction.SEND_MESSAGE,
                        SwipeAction.DELETE_CALL,
                        SwipeAction.OPEN_CONTACT,
                        SwipeAction.OPEN_HISTORY
                    };
                }
                String[] entries = new String[actions.length];
                for (int i = 0; i < actions.length; ++i){
                    entries[i] = AppSettings.getSwipeActionLabel(actions[i]);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.prefs_item_swipe_right);
                // The pre-checked row follows getHistorySwipeRight, and the listener gets this
                // branch's array.
                builder.setSingleChoiceItems(entries, Arrays.asList(actions).indexOf(AppSettings.getHistorySwipeRight()), new PhoneSwipeRightChoiceListener(this, actions));
                
                dialog = builder.create();
                // This case attaches PhoneDialogDismissListener, whereas every other case here
                // attaches a numbered PhoneDismiss listener.
                dialog.setOnDismissListener(new PhoneDialogDismissListener(this));
                break;
            }
            default:
                // Ids with no case here are passed to the superclass, and its result is returned
                // unchanged.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}
