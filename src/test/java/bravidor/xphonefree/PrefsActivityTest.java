package bravidor.xphonefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.ListPreference;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.TapAction;
import net.bravidor.prefs.PreferenceRows;
import net.bravidor.prefs.PrefsFontsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen shows the app's settings, stores what its rows change and opens its sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {

    private final PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class).setup().get();

    @After
    public void restore() {
        AppSettings.setPrefEnabled(PrefKey.FULL_SCREEN, false);
        AppSettings.setShortTapAction(TapAction.MAKE_CALL);
    }

    @Test
    public void rowsShowAndStoreTheSettings() {
        ListPreference shortTap = (ListPreference) activity.findPreference("prefs_short_tap");
        assertEquals(activity.getString(R.string.prefs_list_item_swipe_entry_call), shortTap.getSummary());
        assertEquals(activity.getString(R.string.prefs_contacts_groups_default_group_last_selected),
                activity.findPreference("prefs_default_screen").getSummary());

        PreferenceRows.tap(activity, "prefs_full_screen");
        assertTrue(AppSettings.isEnabled(PrefKey.FULL_SCREEN));
        PreferenceRows.tap(activity, "prefs_short_tap");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        int choice = shortTap.findIndexOfValue(Integer.toString(TapAction.SEND_MESSAGE.ordinal()));
        dialog.getListView().performItemClick(null, choice, choice);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TapAction.SEND_MESSAGE, AppSettings.getShortTapAction());
        assertEquals(activity.getString(R.string.prefs_list_item_swipe_entry_message), shortTap.getSummary());
    }

    @Test
    public void rowsOpenTheVibrationAndFontScreens() {
        PreferenceRows.tap(activity, "prefs_screen_vibra");
        assertEquals(PrefsVibraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PreferenceRows.tap(activity, "prefs_screen_fonts");
        assertEquals(PrefsFontsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Backup belongs to the full version: the screen offers the upgrade, or to run it once installed. */
    @Test
    public void backupOffersTheFullVersion() {
        PreferenceRows.tap(activity, "prefs_backup_save");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_upgrade), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("net.bravidor"));

        PackageInfo full = new PackageInfo();
        full.packageName = "net.bravidor";
        shadowOf(activity.getPackageManager()).installPackage(full);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.bravidor");
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "net.bravidor";
        launcher.activityInfo.name = "net.bravidor.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, launcher);
        PreferenceRows.tap(activity, "prefs_backup_save");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_run_pro), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("net.bravidor", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }
}
