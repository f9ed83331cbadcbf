package net.bravidor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.bravidor.calllog.Loaders;
import net.bravidor.common.device.SystemInfo;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ButtonSwapMode;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.contact.DialpadSize;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ScreenOrientation;
import net.bravidor.contact.SimSlot;
import net.bravidor.contact.SwipeAction;
import net.bravidor.contact.TapAction;
import net.bravidor.start.AppStart;
import net.bravidor.util.BackupManager;
import net.bravidor.util.BaseListView;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ThemeResources;

import java.time.Duration;
import java.util.ArrayList;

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

/** Each preference screen opens with its rows of settings and stores a setting changed in its dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceScreensTest {

    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(activity.getWindow().getDecorView()) > 0);
        return activity;
    }

    private static int rows(View view) {
        if (view instanceof BaseListView) {
            return ((BaseListView) view).getItemsCount();
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += rows(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }

    /** Shows the dialog id and taps a row of its list. */
    private static void pick(Activity activity, int id, int row) {
        activity.showDialog(id);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(row);
    }

    /** Shows the dialog id, types into its field and presses OK. */
    private static void enter(Activity activity, int id, int field, String text) {
        activity.showDialog(id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings are static, so what the tests change is put back for the tests that follow. */
    @After
    public void restoreSettings() {
        AppSettings.setScreenOrientation(ScreenOrientation.PORTRAIT);
        AppSettings.setDialpadSize(DialpadSize.MEDIUM);
        AppSettings.setContactsSwipeLeft(SwipeAction.SEND_MESSAGE);
        AppSettings.setContactsSwipeRight(SwipeAction.MAKE_CALL);
        AppSettings.setLongPressAction(TapAction.OPEN_CONTACT);
        AppSettings.setSwapMode(ButtonSwapMode.NONE);
        AppSettings.setSkinName("");
        AppSettings.setPhoneFormats(formats);
        DualSimSettings.setSim2Name(sim2Name);
        DualSimSettings.setMaskEntries(new ArrayList<Pair<SimSlot, String>>());
        // isBlocked loads the list first, which remove expects.
        if (MainController.getBlacklist().isBlocked("5550177")) {
            MainController.getBlacklist().remove("5550177");
        }
    }

    private final ArrayList<String> formats = new ArrayList<>(AppSettings.getPhoneFormats());
    private final String sim2Name = DualSimSettings.getSim2Name();

    @Test
    public void generalScreenStoresOrientation() {
        pick(open(PreferencesGeneralActivity.class), 2, 1);
        assertEquals(ScreenOrientation.LANDSCAPE, AppSettings.getScreenOrientation());
    }

    @Test
    public void themesScreenOffersTheCurrentDefaultThemeNeitherActivationNorUninstall() {
        PreferencesThemesActivity activity = open(PreferencesThemesActivity.class);
        activity.showThemeDialog(ThemeResources.getCurrentTheme());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getAdapter().getCount());
    }

    @Test
    public void phoneScreenStoresDialpadSize() {
        pick(open(PreferencesPhoneActivity.class), 13, 2);
        assertEquals(DialpadSize.LARGE, AppSettings.getDialpadSize());
    }

    @Test
    public void contactsScreenStoresSwipesApart() {
        PreferencesContactsActivity activity = open(PreferencesContactsActivity.class);
        pick(activity, 5, 1);
        pick(activity, 4, 0);
        assertEquals(SwipeAction.MAKE_CALL, AppSettings.getContactsSwipeLeft());
        assertEquals(SwipeAction.NONE, AppSettings.getContactsSwipeRight());
    }

    @Test
    public void favoritesScreenStoresLongPress() {
        pick(open(PreferencesFavoritesActivity.class), 4, 2);
        assertEquals(TapAction.SEND_MESSAGE, AppSettings.getLongPressAction());
    }

    @Test
    public void dualSimScreenStoresSwapMode() {
        pick(open(PreferencesDualSIMActivity.class), 6, 2);
        assertEquals(ButtonSwapMode.SWAP_213, AppSettings.getSwapMode());
    }

    @Test
    public void dualSimScreenStoresSimName() {
        enter(open(PreferencesDualSIMActivity.class), 3, R.id.sim_name, "Work");
        assertEquals("Work", DualSimSettings.getSim2Name());
    }

    @Test
    public void simColourGridIsOneIconHighForEachRowOfFourColours() {
        open(PreferencesDualSIMActivity.class).showDialog(3);
        View grid = ShadowDialog.getLatestDialog().findViewById(R.id.sim_color_selector);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        assertEquals(2 * ResourceCache.getHeight(R.drawable.swipe_action_call_blue), grid.getMeasuredHeight());
    }

    @Test
    public void masksScreenStoresNewMask() {
        PreferencesDualSIMMasksActivity activity = open(PreferencesDualSIMMasksActivity.class);
        activity.selectedIndex = -1;
        enter(activity, 1, R.id.mask, "+49*");
        assertEquals("+49*", DualSimSettings.getMaskEntries().get(0).second);
    }

    @Test
    public void dualSimContactsScreenDropsEntry() {
        DualSimSettings.updateContactEntry("5550100", SimSlot.SIM1);
        PreferencesDualSIMContactsActivity activity = open(PreferencesDualSIMContactsActivity.class);
        activity.index = 0;
        pick(activity, 2, 1);
        assertTrue(DualSimSettings.getContactEntries().isEmpty());
    }

    @Test
    public void phoneFormatScreenStoresEditedFormat() {
        PreferencesPhoneFormatActivity activity = open(PreferencesPhoneFormatActivity.class);
        activity.selectedIndex = 0;
        enter(activity, 1, R.id.edit_contact_field, "+# ### ###");
        assertEquals("+# ### ###", AppSettings.getPhoneFormats().get(0));
    }

    @Test
    public void applicationScreenStoresLanguage() {
        pick(open(PreferencesApplicationActivity.class), 1, 5);
        assertEquals("ru_RU", AppSettings.getSkinName());
    }

    @Test
    public void applicationScreenHearsOfTheServersNewerVersion() throws Exception {
        ServerStandIn servers = ServerStandIn.start(null);
        try {
            PreferencesApplicationActivity activity = open(PreferencesApplicationActivity.class);
            Loaders.await(() -> "120".equals(SystemInfo.carrierType));
            assertEquals("5.2", SystemInfo.brand);
            // with the installed version the server's newest, a tap on the version row opens no store page
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 120;
            BaseListView list = AppStart.find(activity.getWindow().getDecorView(), BaseListView.class, -1);
            for (int i = 0; i < list.getItemsCount(); i++) {
                if (list.getItemAt(i).getType().name().equals("APPLICATION_VERSION") && list.onItemAction(i, 0, 0)) {
                    list.onToggle(false);
                }
            }
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            servers.stop();
        }
    }

    @Test
    public void shortcutsScreenSendsShortcut() {
        PreferencesPluginShortcutsActivity activity = open(PreferencesPluginShortcutsActivity.class);
        activity.showTypeDialog(ContactListType.PHONE);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioShortcutsView) dialog.findViewById(R.id.shortcut_icons)).setIcon(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
    }

    /** Confirms the dialog id; the task that it starts runs at once. */
    private static void confirm(Activity activity, int id) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.showDialog(id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupScreenWritesBackup() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        confirm(open(PreferencesBackupActivity.class), 2);
        assertNotNull(BackupManager.findBackup(AppSettings.APP_INFO));
    }

    @Test
    public void generalScreenRestoresSettingsAndBlockedNumbers() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferencesGeneralActivity activity = open(PreferencesGeneralActivity.class);
        pick(activity, 2, 1);
        // A changed setting is stored a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainController.getBlacklist().add("5550177");
        confirm(activity, 5);
        pick(activity, 2, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MainController.getBlacklist().remove("5550177");
        confirm(activity, 6);
        assertEquals(ScreenOrientation.LANDSCAPE, AppSettings.getScreenOrientation());
        assertEquals(ScreenOrientation.LANDSCAPE.ordinal(), activity.getSharedPreferences("Settings", 0).getInt("screen_orientation", -1));
        assertTrue(MainController.getBlacklist().isBlocked("5550177"));
    }
}
