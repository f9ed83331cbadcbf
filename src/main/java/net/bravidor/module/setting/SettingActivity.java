/*
 * Shows one page of app settings, picked by the setting_type extra, as a RecyclerView whose row
 * ids come from SettingPresenter. initViews uses the presenter that initPresenter creates, so
 * initPresenter must run first. initViews builds the list, loads it, and registers for AppSettings
 * and theme notifications, and onDestroy removes both registrations. The public show* methods open
 * single-choice, multi-choice, confirm and licence dialogs and write the user's picks to
 * AppSettings, FontSizes or DualSimSettings. onActivityResult scales and centre-crops a picked
 * gallery image into a SIM icon or a saved app icon.
 */
package net.bravidor.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import net.bravidor.PreferencesApplicationActivity;
import net.bravidor.XPhoneApp;
import net.bravidor.base.BaseActivity;
import net.bravidor.settings.FontSizes;
import net.bravidor.util.FontSize;
import net.bravidor.module.contacts.contact.library.SingleColumnSectionDecoration;
import net.bravidor.XPhoneActivity;
import net.bravidor.utils.ActionMenu;
import net.bravidor.util.BitmapUtils;
import net.bravidor.utils.IntentUtils;

import bravidor.xphonefree.R;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.Language;
import net.bravidor.util.AppHelper;
import net.bravidor.contact.TapAction;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TouchAction;
import net.bravidor.contact.StartPage;
import net.bravidor.contact.UiScale;
import net.bravidor.contact.EnterMode;
import net.bravidor.contact.DtmfVolume;
import net.bravidor.contact.DialpadSize;
import java.util.Observable;
import java.util.Observer;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.SimPolicy;
import net.bravidor.contact.ButtonSwapMode;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;
import net.bravidor.util.ThemeChangeListener;
import net.bravidor.util.NameDisplayOrder;
import net.bravidor.util.ContactFieldType;

/**
 * Observer receives AppSettings notifications through update, ThemeChangeListener receives theme
 * switches, and SettingView is the interface the presenter is built with.
 */
public class SettingActivity extends BaseActivity<SettingPresenter> implements Observer, ThemeChangeListener, SettingView {

    /**
     * These three fields are filled by SettingActivity$$ViewBinder and are null before binding and
     * after unbind.
     */
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.setting_list)
    RecyclerView list;
    @BindView(R.id.title_layout)
    View title_layout;

    /**
     * Built on the adapter in initViews; every redraw path calls clearCache before
     * notifyDataSetChanged so cached section drawing is rebuilt.
     */
    private SingleColumnSectionDecoration decoration;
    private SettingAdapter adapter;
    /**
     * Holds the last dialog opened by a show* method or showLicenses so onPause can dismiss it;
     * only the single-choice listener resets it to null.
     */
    Dialog dialog;
    /**
     * Set by showChoiceDialog and read by choiceListener when a row is tapped; its target is
     * unboxed as the Integer key that chose the menu.
     */
    private ActionMenu choiceOptions;
    /**
     * Read once in initPresenter and passed to both the presenter and the adapter, so both build
     * the same page.
     */
    int settingType = 0;
    /**
     * Applies a single-choice pick. The type is the key given to showChoiceDialog, so every case
     * here must match a case there. getAction(which) is used as an ordinal into the enum's
     * values(), so the menu's value order must follow the enum's declaration order. An
     * out-of-range value throws ArrayIndexOutOfBoundsException.
     */
    private DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // With no menu the tap is ignored and the dialog is neither closed nor cleared here.
            if (null != choiceOptions) {
                // A key with no case stores nothing, but the dialog is still dismissed below.
                switch ((Integer) choiceOptions.getTarget()) {
                    case 113: {
                        // For example, if getAction(which) returns 2, the third DtmfVolume
                        // constant in declaration order is stored.
                        DtmfVolume value = DtmfVolume.values()[choiceOptions.getAction(which)];
                        AppSettings.setDtmfStrength(value);
                        break;
                    }
                    case 107: {
                        EnterMode value = EnterMode.values()[choiceOptions.getAction(which)];
                        AppSettings.setVibraStrength(value);
                        break;
                    }
                    case 206: {
                        DialpadSize value = DialpadSize.values()[choiceOptions.getAction(which)];
                        AppSettings.setDialpadSize(value);
                        break;
                    }
                    case 111: {
                        StartPage value = StartPage.values()[choiceOptions.getAction(which)];
                        // This is the only case that also raises XPhoneApp's settings-changed
                        // flag, and it passes false as the second argument.
                        AppSettings.setDefaultScreen(value, false);
                        XPhoneApp.setSettingsChanged(true);
                        break;
                    }
                    case 109: {
                        AppSettings.setPrimaryLanguage(Language.values()[choiceOptions.getAction(which)]);
                        // Only the two T9 language cases and the UI language case raise
                        // XPhoneActivity.closeOnResume. The other cases leave it untouched.
                        XPhoneActivity.closeOnResume = true;
                        break;
                    }
                    case 110: {
                        int index = choiceOptions.getAction(which);
                        // An index outside the languages, such as -1, stores the main language,
                        // which the app reads as no second language, instead of throwing. The
                        // main-language case above has no such guard.
                        if (index >= 0 && index < Language.values().length) {
                            AppSettings.setSecondaryLanguage(Language.values()[index]);
                        } else {
                            AppSettings.setSecondaryLanguage(AppSettings.getPrimaryLanguage());
                        }
                        XPhoneActivity.closeOnResume = true;
                        break;
                    }
                    case 3: {
                        // The UI language key maps the action to an entry of
                        // PreferencesApplicationActivity.languages and stores that entry's first
                        // element as the skin name.
                        String value = PreferencesApplicationActivity.languages.get(choiceOptions.getAction(which)).first;
                        AppSettings.setSkinName(value);
                        XPhoneActivity.closeOnResume = true;
                        break;
                    }
                    case 203: {
                        // Text size is written through FontSizes instead of AppSettings.
                        FontSize value = FontSize.values()[choiceOptions.getAction(which)];
                        FontSizes.setFontSize(value);
                        break;
                    }
                    case 10205: {
                        // The two SIM mode keys share SimPolicy and differ only in the setter: one
                        // for the normal display mode and one for Bluetooth.
                        SimPolicy value = SimPolicy.values()[choiceOptions.getAction(which)];
                        DualSimSettings.setDisplayMode(value);
                        break;
                    }
                    case 10206: {
                        SimPolicy value = SimPolicy.values()[choiceOptions.getAction(which)];
                        DualSimSettings.setDisplayModeBluetooth(value);
                        break;
                    }
                    case 10211: {
                        ButtonSwapMode value = ButtonSwapMode.values()[choiceOptions.getAction(which)];
                        AppSettings.setSwapMode(value);
                        break;
                    }
                    case 20501: {
                        NameDisplayOrder value = NameDisplayOrder.values()[choiceOptions.getAction(which)];
                        AppSettings.setContactsDisplayName(value);
                        break;
                    }
                    case 20502: {
                        UiScale value = UiScale.values()[choiceOptions.getAction(which)];
                        AppSettings.setItemSize(value);
                        break;
                    }
                    case 10501: {
                        // The six TapAction keys come in phone-pad and contacts pairs (10501 and
                        // 10506, 10502 and 10507, 10503 and 10508), and each pair writes the same
                        // enum to a different setter.
                        TapAction value = TapAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setPhonepadShortTap(value);
                        break;
                    }
                    case 10506: {
                        TapAction value = TapAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setContactsShortTap(value);
                        break;
                    }
                    case 10502: {
                        TapAction value = TapAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setPhonepadDialTap(value);
                        break;
                    }
                    case 10507: {
                        TapAction value = TapAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setContactsDialTap(value);
                        break;
                    }
                    case 10503: {
                        TapAction value = TapAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setPhonepadLongPress(value);
                        break;
                    }
                    case 10508: {
                        TapAction value = TapAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setContactsLongPress(value);
                        break;
                    }
                    case 10504: {
                        // The four SwipeAction keys pair history with contacts in the same way:
                        // 10504 and 10509 for right swipes, 10505 and 10510 for left swipes.
                        SwipeAction value = SwipeAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setHistorySwipeRight(value);
                        break;
                    }
                    case 10509: {
                        SwipeAction value = SwipeAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setContactsSwipeRight(value);
                        break;
                    }
                    case 10505: {
                        SwipeAction value = SwipeAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setHistorySwipeLeft(value);
                        break;
                    }
                    case 10510: {
                        SwipeAction value = SwipeAction.values()[choiceOptions.getAction(which)];
                        AppSettings.setContactsSwipeLeft(value);
                        break;
                    }
                    case 20503: {
                        // Uses NameDisplayOrder, the same enum as key 20501, but stores the value
                        // as the default sort order.
                        AppSettings.setDefaultSortOrder(NameDisplayOrder.values()[choiceOptions.getAction(which)]);
                        break;
                    }
                }
                // A single-choice list does not close by itself, so without this call the dialog
                // would stay open with the new row checked.
                dialog.dismiss();
                // Cleared so that onPause does not dismiss a dialog that has already closed.
                SettingActivity.this.dialog = null;
            }
        }
    };

    /**
     * Maps settingType to the page title; values 1 to 9 each have their own string, and any other
     * value, including the default 0, falls back to prefs_screen.
     */
    private int getTitleResId() {
        int titleResId = R.string.prefs_screen;
        switch (settingType) {
            case 1:
                titleResId = R.string.setting_function;
                break;
            case 2:
                titleResId = R.string.setting_display;
                break;
            case 3:
                titleResId = R.string.prefs_plugin_shortcuts;
                break;
            case 4:
                titleResId = R.string.prefs_screen_backup_restore;
                break;
            case 5:
                titleResId = R.string.prefs_category_about;
                break;
            case 6:
                titleResId = R.string.prefs_plugin_dual_sim;
                break;
            case 7:
                titleResId = R.string.setting_gesture;
                break;
            case 8:
                titleResId = R.string.prefs_screen_contacts;
                break;
            case 9:
                titleResId = R.string.pro_function;
                break;

        }
        return titleResId;
    }

    @OnClick(R.id.title_back)
    public void onTitleBackClick() {
        // Closes this page without setting a result.
        finish();
    }
    @Override
    protected int getLayoutId() {
        // The binder requires title_text, setting_list, title_layout and title_back, so this
        // layout must contain all four ids.
        return R.layout.setting_list_activity;
    }

    @Override
    protected void initPresenter() {
        // A missing extra gives 0.
        settingType = getIntent().getIntExtra("setting_type", 0);
        presenter = new SettingPresenter(this, this, settingType);
        presenter.init();
    }

    /**
     * Builds the menu for key, passes value to the builders that take it so they can mark the
     * current choice, and shows the menu with choiceListener. The main T9 language, alternate T9
     * language and UI language builders get no value. Example: key 113 builds the DTMF menu titled
     * prefs_phone_dialpad_dtmf, and a tap is then stored by case 113 of choiceListener.
     */
    public void showChoiceDialog(int key, Enum<?> value) {
        String titleText = "";
        switch (key) {
            case 113:
                choiceOptions = ActionMenu.dtmfMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_dialpad_dtmf);
                break;
            case 111:
                choiceOptions = ActionMenu.launchMenu(key, this, value);
                titleText = getString(R.string.prefs_general_quick_launch);
                break;
            case 107:
                choiceOptions = ActionMenu.vibraMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_dialpad_vibra);
                break;
            case 3:
                choiceOptions = ActionMenu.languageMenu(key, this);
                titleText = getString(R.string.prefs_general_ui_language);
                break;
            case 109:
                choiceOptions = ActionMenu.t9MainMenu(key, this);
                titleText = getString(R.string.prefs_phone_t9_lang_main);
                break;
            case 110:
                choiceOptions = ActionMenu.t9AltMenu(key, this);
                titleText = getString(R.string.prefs_phone_t9_lang_alt);
                break;
            case 203:
                choiceOptions = ActionMenu.textSizeMenu(key, this, value);
                titleText = getString(R.string.prefs_text_size);
                break;
            case 206:
                choiceOptions = ActionMenu.dialpadSizeMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_dialpad_size);
                break;
            case 10205:
                choiceOptions = ActionMenu.simModeMenu(key, this, value);
                titleText = getString(R.string.prefs_dual_sim_mode);
                break;
            case 10206:
                choiceOptions = ActionMenu.simBtModeMenu(key, this, value);
                titleText = getString(R.string.prefs_dual_sim_mode_bt);
                break;
            case 10211:
                choiceOptions = ActionMenu.simCallInverseMenu(key, this, value);
                titleText = getString(R.string.prefs_dual_sim_call_inverse);
                break;
            case 20501:
                choiceOptions = ActionMenu.displayNameMenu(key, this, value);
                titleText = getString(R.string.prefs_contacts_display_name);
                break;
            case 20502:
                choiceOptions = ActionMenu.photoSizeMenu(key, this, value);
                titleText = getString(R.string.prefs_photo_size);
                break;
            case 10501: {
                // The phone and contacts tap keys all use clickActionMenu, and the swipe keys all
                // use swipeActionMenu; only the key and title differ, and the key given to the
                // builder is what choiceListener later switches on.
                choiceOptions = ActionMenu.clickActionMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_short_tap);
                break;
            }
            case 10502: {
                choiceOptions = ActionMenu.clickActionMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_double_tap);
                break;
            }
            case 10503: {
                choiceOptions = ActionMenu.clickActionMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_long_press);
                break;
            }
            case 10504: {
                choiceOptions = ActionMenu.swipeActionMenu(key, this, value);
                titleText = getString(R.string.prefs_item_swipe_right);
                break;
            }
            case 10505: {
                choiceOptions = ActionMenu.swipeActionMenu(key, this, value);
                titleText = getString(R.string.prefs_item_swipe_left);
                break;
            }
            case 10506: {
                choiceOptions = ActionMenu.clickActionMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_short_tap);
                break;
            }
            case 10507: {
                choiceOptions = ActionMenu.clickActionMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_double_tap);
                break;
            }
            case 10508: {
                choiceOptions = ActionMenu.clickActionMenu(key, this, value);
                titleText = getString(R.string.prefs_phone_long_press);
                break;
            }
            case 10509: {
                choiceOptions = ActionMenu.swipeActionMenu(key, this, value);
                titleText = getString(R.string.prefs_item_swipe_right);
                break;
            }
            case 10510: {
                choiceOptions = ActionMenu.swipeActionMenu(key, this, value);
                titleText = getString(R.string.prefs_item_swipe_left);
                break;
            }
            case 20503: {
                choiceOptions = ActionMenu.sortOrderMenu(key, this, value);
                titleText = getString(R.string.prefs_contacts_default_contacts_sort_order);
                break;
            }
        }
        if (null != choiceOptions) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle(titleText);
            // getCheckedItem selects the starting row, and every tap goes to choiceListener, which
            // stores the value and closes the dialog.
            alertBuilder.setSingleChoiceItems(choiceOptions.getItems(), choiceOptions.getCheckedItem(), choiceListener);
            // Stored in the field so onPause can close it.
            dialog = alertBuilder.create();
            dialog.show();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        Enum<?> type = (Enum<?>) data;
        dismissProgress();
        decoration.clearCache();
        adapter.notifyDataSetChanged();
        title.setText(getString(getTitleResId()));
    }

    @Override
    public void onListUpdated(ArrayList<Integer> idList) {
        // Row ids from the presenter go straight to the adapter, which decides which rows are
        // shown.
        adapter.setItems(idList);
    }

    /**
     * Chooses which app icon the type dialog configures; showTypeDialog maps each constant to a
     * name string.
     */
    public enum AppType {
        PHONE, CONTACTS, FAVORITES
    }

    /**
     * Request 4 in onActivityResult reads the file name and output type from this field, so
     * showTypeDialog must have run before that result arrives.
     */
    TypeDialogFragment typeDialog;

    public void showTypeDialog(AppType type) {
        typeDialog = new TypeDialogFragment();
        typeDialog.setAppType(type);
        // The dialog gets the presenter so its choices can reach it directly.
        typeDialog.setPresenter(presenter);
        int titleRes = 0;
        switch (type) {
            case PHONE:
                titleRes = R.string.app_name_phone;
                break;
            case CONTACTS:
                titleRes = R.string.app_name_contacts;
                break;
            case FAVORITES:
                titleRes = R.string.app_name_favorites;
                break;
        }
        // The app name string is used as the fragment tag.
        typeDialog.show(getFragmentManager(), getString(titleRes));
    }



    @Override
    public void initViews() {
        // initViews sets up the title, adapter, layout manager and decoration, applies the theme
        // backgrounds, loads the settings, then registers for AppSettings and theme notifications.
        title.setText(getString(getTitleResId()));
        adapter = new SettingAdapter(this, settingType);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The decoration is built on the adapter, so it must be created after the adapter.
        decoration = new SingleColumnSectionDecoration(adapter);
        list.addItemDecoration(decoration);
        // The backgrounds come from ThemeResources so onThemeChanged can repeat these two calls
        // for a new theme.
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        // Loading runs only after the adapter and decoration exist, because update and
        // onListUpdated both use them.
        presenter.loadSettings();
        // Both registrations are removed in onDestroy; without that, this activity would keep
        // getting callbacks after it is gone.
        AppSettings.subscribe(this);
        ThemeResources.addListener(this);
    }

    @Override
    public void onThemeChanged() {
        rootView.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.main_bg_s5));
        title_layout.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.title_bg_s5));
        decoration.clearCache();
        adapter.notifyDataSetChanged();
    }

    public void showCallConfirmDialog() {
        // Lets the user choose which of five gestures need call confirmation. Index i in gestures,
        // names and checked always refers to the same gesture, so the three arrays must stay in
        // the same order.
        final TouchAction[] gestures = {TouchAction.SINGLE_TAP, TouchAction.DOUBLE_TAP, TouchAction.LONG_PRESS, TouchAction.SWIPE, TouchAction.CONTEXT_MENU};
        String[] names = new String[gestures.length];
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < checked.length; i++) {
            names[i] = AppSettings.getTouchActionLabel(gestures[i]);
            // Each box starts checked if its gesture is already in the stored call types.
            checked[i] = AppSettings.getCallTypes().contains(gestures[i]);
        }
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.prefs_call_confirmation);
        dialog.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Toggles change only the local array; nothing is saved until OK is pressed.
                checked[which] = isChecked;
            }
        });
        dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HashSet<TouchAction> gestureSet = new HashSet<TouchAction>();
                // NONE is always added, so the stored set is never empty. Example: checking only
                // double tap stores NONE and DOUBLE_TAP.
                gestureSet.add(TouchAction.NONE);
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        gestureSet.add(gestures[i]);
                    }
                }
                AppSettings.setCallTypes(gestureSet);
            }
        });
        // With no listener, Cancel only closes the dialog, and the unsaved toggles are lost
        // because the array is rebuilt on the next open.
        dialog.setNegativeButton(R.string.btn_cancel, null);
        this.dialog = dialog.create();
        this.dialog.show();
    }

    public void showContactFieldsDialog() {
        // Nine searchable contact fields; names lists the strings in the same order, because
        // checked[i] stands for both fields[i] and names[i].
        final ContactFieldType[] fields = {ContactFieldType.NAME, ContactFieldType.NICKNAME, ContactFieldType.ORGANIZATION, ContactFieldType.PHONE, ContactFieldType.EMAIL, ContactFieldType.IM, ContactFieldType.WEB, ContactFieldType.ADDRESS, ContactFieldType.NOTE};
        String[] names = {
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_name),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_nickname),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_company),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_phone),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_email),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_im),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_web),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_address),
                AppHelper.getContext().getString(R.string.prefs_phone_t9_contact_fields_entry_note)};
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < checked.length; i++) {
            // Each box starts checked if its field is in the stored contact fields.
            checked[i] = AppSettings.getContactsFields().contains(fields[i]);
        }
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.prefs_phone_t9_contact_fields);
        dialog.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        dialog.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The TreeSet keeps the chosen fields sorted in natural order (declaration order
                // for an enum), whatever order they were checked in. Unlike the call dialog,
                // nothing is added by default, so unchecking every box stores an empty set.
                TreeSet<ContactFieldType> fieldSet = new TreeSet<ContactFieldType>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        fieldSet.add(fields[i]);
                    }
                }
                AppSettings.setContactsFields(fieldSet);
            }
        });
        dialog.setNegativeButton(R.string.btn_cancel, null);
        this.dialog = dialog.create();
        this.dialog.show();
    }

    /**
     * Asks for confirmation before backup; OK starts presenter task 5 with true and this activity,
     * and Cancel only closes the dialog.
     */
    public void showBackupConfirmDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.prefs_screen_backup_restore)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.message_backup_confirm)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.runTask(5, true, SettingActivity.this);
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        this.dialog = dialog.create();
        this.dialog.show();
    }

    /**
     * Same flow as the backup confirmation, but OK starts presenter task 6 with false.
     */
    public void showRestoreConfirmDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.prefs_screen_backup_restore)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(R.string.message_restore_confirm)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.runTask(6, false, SettingActivity.this);
                    }
                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        this.dialog = dialog.create();
        this.dialog.show();
    }

    public void showLicenses() {
        // show returns the dialog, which is kept in the field so onPause closes it too.
        dialog = new de.psdev.licensesdialog.LicensesDialog.Builder(this).setNotices(R.raw.notices).setIncludeOwnLicense(true).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
            case 2:
            case 3: {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    try {
                        // get file path
                        Uri originalUri = intent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        // The content URI is resolved to a file path through the MediaStore DATA
                        // column, taking the value from the first row.
                        Cursor c = getContentResolver().query(originalUri, filePathColumn, null, null, null);
                        String imagePath;
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumn[0]);
                            imagePath = c.getString(columnIndex);
                        } finally {
                            // The cursor is closed in finally, so it is released even if reading
                            // the column throws.
                            c.close();
                        }
                        // scale
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        // With inJustDecodeBounds set, only outWidth and outHeight are filled, and
                        // no pixels are decoded.
                        op.inJustDecodeBounds = true;
                        BitmapUtils.decodeFileWithOptions(imagePath, op); //获取尺寸信息
                        // A size of zero or less means the file could not be read as an image;
                        // then nothing is saved, but the list below still reloads.
                        if (op.outWidth > 0 && op.outHeight > 0) {
                            final int srcWidth = op.outWidth, srcHeight = op.outHeight;
                            // The target is nine tenths of the swipe call icon's size, using
                            // integer maths: a 100x80 icon gives 90x72.
                            final int destWidth = ResourceCache.getWidth(R.drawable.swipe_action_call_choose) * 9 / 10;
                            final int destHeight = ResourceCache.getHeight(R.drawable.swipe_action_call_choose) * 9 / 10;
                            op = new BitmapFactory.Options();
                            op.inDither = true;
                            // inSampleSize is the whole-number ratio on the axis that shrinks
                            // most, at least 1. Example: a 4000x3000 photo with a 90x72 target
                            // gives max(44, 41) = 44. BitmapFactory may round this down to a power
                            // of two.
                            op.inSampleSize = Math.max(1, Math.max(srcWidth / destWidth, srcHeight / destHeight));
                            Bitmap bitmap = BitmapUtils.decodeFileWithOptions(imagePath, op);
                            if (null != bitmap) {
                                // scale intelligently
                                final float srcRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                final float destRatio = (float) destWidth / destHeight;
                                // If the image is proportionally no wider than the target, it is
                                // scaled to fill the width and cropped in height; otherwise it is
                                // scaled to fill the height and cropped in width. Either way the
                                // scaled image covers the whole target.
                                final boolean fitXY = srcRatio <= destRatio;
                                final float ratio = fitXY ? (float) destWidth / bitmap.getWidth() : (float) destHeight / bitmap.getHeight();
                                // scale
                                Matrix matrix = new Matrix();
                                matrix.setScale(ratio, ratio);
                                // Crop size is in source pixels. Example: a 100x75 bitmap with a
                                // 90x72 target has ratio 1.333 > 1.25, so ratio = 72/75 = 0.96,
                                // cut = 94 by 75, offsetX = (100-94)>>1 = 3 and offsetY = 0.
                                final int cutWidth = Math.round(destWidth / ratio), cutHeight = Math.round(destHeight / ratio);
                                // Shifting right by one halves the spare pixels so the crop is
                                // centred, and max with 0 keeps the offset from going negative
                                // when the cut is larger than the bitmap.
                                final int offsetX = Math.max(0, bitmap.getWidth() - cutWidth) >> 1, offsetY = Math.max(0, bitmap.getHeight() - cutHeight) >> 1;
                                // cut out
                                final int cutSrcWidth = Math.min(bitmap.getWidth(), cutWidth), cutSrcHeight = Math.min(bitmap.getHeight(), cutHeight);
                                Bitmap dest = BitmapUtils.cropBitmap(bitmap, offsetX, offsetY, cutSrcWidth, cutSrcHeight, matrix, true);
                                if (null != dest) {
                                    SimSlot slot;
                                    // Only codes 1 to 3 reach this switch, so the default case
                                    // stands for request 1.
                                    switch (requestCode) {
                                        case 3:
                                            slot = SimSlot.SIM3;
                                            break;
                                        case 2:
                                            slot = SimSlot.SIM2;
                                            break;
                                        default:
                                            slot = SimSlot.SIM1;
                                            break;
                                    }
                                    DualSimSettings.setSimIcon(slot, dest);
                                    // cropBitmap may return its input, so the source is recycled
                                    // only when a new bitmap was made.
                                    if (dest != bitmap) {
                                        BitmapUtils.recycle(bitmap);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
                // The list reloads after every result of requests 1 to 3, including a cancel or a
                // failed decode.
                presenter.loadSettings();
                break;
            }

            case 4: {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    try {
                        // get file path
                        Uri originalUri = intent.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(originalUri, filePathColumn, null, null, null);
                        String imagePath;
                        try {
                            c.moveToFirst();
                            int columnIndex = c.getColumnIndex(filePathColumn[0]);
                            imagePath = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        // scale
                        BitmapFactory.Options op = new BitmapFactory.Options();
                        op.inJustDecodeBounds = true;
                        BitmapUtils.decodeFileWithOptions(imagePath, op); //获取尺寸信息
                        if (op.outWidth > 0 && op.outHeight > 0) {
                            final int srcWidth = op.outWidth, srcHeight = op.outHeight;
                            // App icons use the full size of the phone app icon, not nine tenths.
                            final int destWidth = ResourceCache.getWidth(R.mipmap.app_icon_phone);
                            final int destHeight = ResourceCache.getHeight(R.mipmap.app_icon_phone);
                            op = new BitmapFactory.Options();
                            op.inDither = true;
                            op.inSampleSize = Math.max(1, Math.max(srcWidth / destWidth, srcHeight / destHeight));
                            Bitmap bitmap = BitmapUtils.decodeFileWithOptions(imagePath, op);
                            if (null != bitmap) {
                                // scale intelligently
                                final float srcRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                                final float destRatio = (float) destWidth / destHeight;
                                final boolean fitXY = srcRatio <= destRatio;
                                final float ratio = fitXY ? (float) destWidth / bitmap.getWidth() : (float) destHeight / bitmap.getHeight();
                                // scale
                                Matrix matrix = new Matrix();
                                matrix.setScale(ratio, ratio);
                                final int cutWidth = Math.round(destWidth / ratio), cutHeight = Math.round(destHeight / ratio);
                                final int offsetX = Math.max(0, bitmap.getWidth() - cutWidth) >> 1, offsetY = Math.max(0, bitmap.getHeight() - cutHeight) >> 1;
                                // cut out
                                final int cutSrcWidth = Math.min(bitmap.getWidth(), cutWidth), cutSrcHeight = Math.min(bitmap.getHeight(), cutHeight);
                                Bitmap dest = BitmapUtils.cropBitmap(bitmap, offsetX, offsetY, cutSrcWidth, cutSrcHeight, matrix, true);
                                if (null != dest) {
                                    // The file name and output type come from the type dialog the
                                    // user last opened.
                                    IntentUtils.saveImage(this, null, typeDialog.getFileName(), dest, typeDialog.getOutputType());
                                    if (dest != bitmap) {
                                        BitmapUtils.recycle(bitmap);
                                    }
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }
                }
                // Unlike requests 1 to 3, request 4 does not reload the settings list.
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These two calls undo the two registrations made in initViews.
        AppSettings.unsubscribe(this);
        ThemeResources.removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The open dialog is closed when the page is paused; the field is not cleared here.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        // Nothing beyond the base class runs on resume; the rows are refreshed through update and
        // onThemeChanged instead.
        super.onResume();
    }

}
