package net.bravidor.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DialpadSize;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.MainController;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.SimSlot;
import net.bravidor.module.setting.blacklist.BlackListActivity;
import net.bravidor.module.dualsim.SettingPickSimDialogActivity;
import net.bravidor.module.setting.contactfilter.ContactFilterActivity;
import net.bravidor.module.setting.dualsim.contactassoc.ContactAssocSimActivity;
import net.bravidor.module.setting.dualsim.phone_mask.PhoneMaskActivity;
import net.bravidor.module.setting.phoneformat.PhoneFormatActivity;
import net.bravidor.module.setting.theme.SettingThemeActivity;
import net.bravidor.module.setting.theme.ThemePreviewActivity;
import net.bravidor.util.Account;
import net.bravidor.util.BackupManager;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.DataKind;
import net.bravidor.util.ThemePackage;
import net.bravidor.util.ThemeResources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servers.ServerStandIn;

import bravidor.xphonefree.R;

/** Each settings screen of the later design, started by its intent, shows the app's settings and stores a change to them. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private final ArrayList<String> formats = new ArrayList<>(AppSettings.getPhoneFormats());

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The row at the position, once the list has laid out its rows anew. */
    private static View row(Activity activity, int list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The settings are static, so what the tests change is put back for the tests that follow. */
    @After
    public void restoreSettings() {
        AppSettings.setDialpadSize(DialpadSize.MEDIUM);
        AppSettings.setPrefEnabled(PrefKey.FULL_SCREEN, false);
        AppSettings.setPhoneFormats(formats);
        MainController.getContactList().setFilterAccounts(new ArrayList<Account>());
        ThemeResources.applyTheme(ThemeResources.getDefaultTheme(), 0);
        DualSimSettings.setMaskEntries(new ArrayList<Pair<SimSlot, String>>());
        for (Pair<SimSlot, String> entry : new ArrayList<>(DualSimSettings.getContactEntries())) {
            DualSimSettings.updateContactEntry(entry.second, null);
        }
        for (String number : new String[]{"5550123", "5550199"}) {
            if (MainController.getBlacklist().isBlocked(number)) {
                MainController.getBlacklist().remove(number);
            }
        }
    }

    @Test
    public void displayScreenShowsTheDialpadSizeAndStoresThePickedOne() {
        SettingActivity activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 2));
        // the display screen's rows: themes, text size, dial pad size, ...
        View size = row(activity, R.id.setting_list, 2);
        assertEquals(AppSettings.getDialpadSizeLabel(DialpadSize.MEDIUM), ((TextView) size.findViewById(R.id.setting_sub_text)).getText().toString());
        size.performClick();
        shadowOf(latestDialog()).clickOnItem(DialpadSize.LARGE.ordinal());
        assertEquals(DialpadSize.LARGE, AppSettings.getDialpadSize());
        assertEquals(AppSettings.getDialpadSizeLabel(DialpadSize.LARGE),
                ((TextView) row(activity, R.id.setting_list, 2).findViewById(R.id.setting_sub_text)).getText().toString());
    }

    @Test
    public void tapOnACheckBoxRowTurnsItsSettingOver() {
        SettingActivity activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 2));
        View fullScreen = row(activity, R.id.setting_list, 3);
        assertFalse(((CheckBox) fullScreen.findViewById(R.id.setting_checkbox)).isChecked());
        fullScreen.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.isEnabled(PrefKey.FULL_SCREEN));
        assertTrue(((CheckBox) row(activity, R.id.setting_list, 3).findViewById(R.id.setting_checkbox)).isChecked());
    }

    @Test
    public void shortcutsScreenPutsAShortcutOnTheHomeScreen() {
        SettingActivity activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 3));
        row(activity, R.id.setting_list, 1).performClick();
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.app_name_contacts), ((EditText) dialog.findViewById(R.id.shortcut_name)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        assertEquals(activity.getPackageName() + ".LaunchContacts",
                ((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getAction());
    }

    @Test
    public void backupScreenWritesTheBackup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SettingActivity activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 4));
        row(activity, R.id.setting_list, 0).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(BackupManager.findBackup(AppSettings.APP_INFO));
    }

    @Test
    public void restoreBringsBackTheBackedUpSettings() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppSettings.setDialpadSize(DialpadSize.SMALL);
        SettingActivity activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(activity, R.id.setting_list, 0).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppSettings.setDialpadSize(DialpadSize.LARGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(activity, R.id.setting_list, 1).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DialpadSize.SMALL, AppSettings.getDialpadSize());
        ChangeNotifier.notifyDataChanged();
        assertEquals(DialpadSize.SMALL, AppSettings.getDialpadSize());
    }

    @Test
    public void aboutScreenTellsOfTheServersNewerVersion() throws Exception {
        // no newer version known yet: the row shows the server's answer once the check comes back
        SystemInfo.carrierType = "0";
        SystemInfo.brand = "";
        ServerStandIn servers = ServerStandIn.start(null);
        try {
            SettingActivity activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 5));
            Loaders.await(() -> "5.2".equals(SystemInfo.brand));
            assertEquals(String.format(activity.getString(R.string.perfs_about_updateversion), "5.2"),
                    ((TextView) row(activity, R.id.setting_list, 3).findViewById(R.id.setting_sub_text)).getText().toString());
            // once the installed version is the server's newest, the row tells of no update
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 120;
            activity = open(SettingActivity.class, intent(SettingActivity.class).putExtra("setting_type", 5));
            assertEquals(activity.getString(R.string.perfs_about_version),
                    ((TextView) row(activity, R.id.setting_list, 3).findViewById(R.id.setting_sub_text)).getText().toString());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void blacklistScreenShowsTheBlockedNumbersAndBlocksAnAddedOne() {
        MainController.getBlacklist().add("5550123");
        BlackListActivity activity = open(BlackListActivity.class, intent(BlackListActivity.class));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.black_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        activity.findViewById(R.id.black_add_btn).performClick();
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.black_list_input)).setText("5550199");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainController.getBlacklist().isBlocked("5550199"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void contactsFilterHidesAnUncheckedAccount() throws Exception {
        Loaders.install();
        ContactRepository.getInstance().startLoading();
        Loaders.await(ContactRepository.getInstance()::isReady);
        ContactFilterActivity activity = open(ContactFilterActivity.class, intent(ContactFilterActivity.class));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mask_list);
        assertEquals(1 + ContactRepository.getAccounts().size(), list.getAdapter().getItemCount());
        CheckBox shown = (CheckBox) row(activity, R.id.mask_list, 1).findViewById(R.id.setting_checkbox);
        assertTrue(shown.isChecked());
        shown.performClick();
        Account first = MainController.getContactList().getSortedAccounts().get(0);
        assertEquals(first, MainController.getContactList().getFilterAccounts().get(0));
        Loaders.quiesce();
    }

    /** The intent of the screen that the activity started last for a result, answered with the result. */
    private static void answer(Activity activity, String screen, int resultCode, Intent result) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(screen, started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        shadowOf(activity).receiveResult(started, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void simScreenShowsTheContactsSimsAndStoresTheSimOfAPickedContact() throws Exception {
        Loaders.install();
        ContactRepository.getInstance().startLoading();
        Loaders.await(ContactRepository.getInstance()::isReady);
        DualSimSettings.updateContactEntry("+1 202 555 0113", SimSlot.SIM1);
        ContactAssocSimActivity activity = open(ContactAssocSimActivity.class, intent(ContactAssocSimActivity.class));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.assoc_list)).getAdapter().getItemCount());
        row(activity, R.id.assoc_list, 0).performClick();
        long phone = Loaders.named("Anna Berg").getDataList(DataKind.PHONE).get(0).getDataId();
        answer(activity, Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(phone))));
        answer(activity, SettingPickSimDialogActivity.class.getName(), 1, new Intent().putExtra("sim", SimSlot.SIM2.ordinal()));
        assertEquals(SimSlot.SIM2, DualSimSettings.findContactSim("+1 202 555 0141"));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.assoc_list)).getAdapter().getItemCount());
        Loaders.quiesce();
    }

    @Test
    public void maskScreenShowsTheMasksAndStoresOneFromTheSimPicker() {
        ArrayList<Pair<SimSlot, String>> masks = new ArrayList<>();
        masks.add(Pair.create(SimSlot.SIM1, "+7###"));
        DualSimSettings.setMaskEntries(masks);
        PhoneMaskActivity activity = open(PhoneMaskActivity.class, intent(PhoneMaskActivity.class));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.mask_list)).getAdapter().getItemCount());
        row(activity, R.id.mask_list, 0).performClick();
        answer(activity, SettingPickSimDialogActivity.class.getName(), 1,
                new Intent().putExtra("sim", SimSlot.SIM2.ordinal()).putExtra("mask", "+49###"));
        assertEquals(Pair.create(SimSlot.SIM2, "+49###"), DualSimSettings.getMaskEntries().get(0));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.mask_list)).getAdapter().getItemCount());
        // the menu of the mask "+7###": edit, delete
        row(activity, R.id.mask_list, 2).performLongClick();
        shadowOf(latestDialog()).clickOnItem(0);
        answer(activity, SettingPickSimDialogActivity.class.getName(), 1,
                new Intent().putExtra("sim", SimSlot.SIM1.ordinal()).putExtra("mask", "+79###"));
        assertEquals(2, DualSimSettings.getMaskEntries().size());
        assertEquals(Pair.create(SimSlot.SIM1, "+79###"), DualSimSettings.getMaskEntries().get(1));
    }

    @Test
    public void formatScreenStoresAnEditedFormat() {
        PhoneFormatActivity activity = open(PhoneFormatActivity.class, intent(PhoneFormatActivity.class));
        assertEquals(1 + formats.size(), ((RecyclerView) activity.findViewById(R.id.mask_list)).getAdapter().getItemCount());
        row(activity, R.id.mask_list, 1).performClick();
        // the format's menu: change, duplicate, ...
        shadowOf(latestDialog()).clickOnItem(0);
        AlertDialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.edit_contact_field)).setText("+# ### ###");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+# ### ###", AppSettings.getPhoneFormats().get(0));
    }

    @Test
    public void formatDeletedOnTheScreenStaysDeletedWhenTheSettingsAreReadBack() {
        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0);
        ChangeNotifier.notifyListeners();
        Set<String> kept = new HashSet<>(file.getAll().keySet());
        kept.remove(String.format("s_phone_format.%02d", formats.size() - 1));
        PhoneFormatActivity activity = open(PhoneFormatActivity.class, intent(PhoneFormatActivity.class));
        row(activity, R.id.mask_list, 1).performClick();
        // the first format's menu: change, duplicate, delete, down
        shadowOf(latestDialog()).clickOnItem(2);
        ChangeNotifier.notifyListeners();
        assertEquals(kept, file.getAll().keySet());
        ChangeNotifier.notifyDataChanged();
        assertEquals(formats.subList(1, formats.size()), AppSettings.getPhoneFormats());
    }

    @Test
    public void themeScreenListsTheThemesAndSwitchesToThePickedOne() throws Exception {
        // An installed theme package, in use; the server's list offers two more.
        String night = "net.bravidor.theme.night";
        PackageInfo info = new PackageInfo();
        info.packageName = night;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = night;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName receiver = new ComponentName(night, night + ".Theme");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addReceiverIfNotPresent(receiver);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForReceiver(receiver, new IntentFilter("net.bravidor.QUERY_THEME"));
        ThemeResources.applyTheme(new ThemePackage(night), 0);
        ServerStandIn servers = ServerStandIn.start(null);
        try {
            SettingThemeActivity activity = open(SettingThemeActivity.class, intent(SettingThemeActivity.class));
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.theme_list);
            // the built-in and the installed theme, and the server's theme that is not installed
            Loaders.await(() -> list.getAdapter().getItemCount() == 3);
            row(activity, R.id.theme_list, 0).performClick();
            shadowOf(latestDialog()).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(ThemeResources.getDefaultTheme(), ThemeResources.getCurrentTheme());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void previewShowsThePickedPictureAndClosesOnATap() {
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://pp.appservice.example/theme/night/1.png");
        urls.add("http://pp.appservice.example/theme/night/2.png");
        ThemePreviewActivity activity = open(ThemePreviewActivity.class, intent(ThemePreviewActivity.class)
                .putStringArrayListExtra("preview_url_list", urls).putExtra("current_index", 1));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.findViewById(R.id.preview_pager);
        assertEquals(1, pager.getCurrentItem() % urls.size());
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
