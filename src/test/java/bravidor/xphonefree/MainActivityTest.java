package bravidor.xphonefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import java.util.Map;

import hostproviders.HostProviders;

import net.bravidor.calllog.Loaders;
import net.bravidor.contact.FavoritesManager;
import net.bravidor.contact.MainController;
import net.bravidor.contact.ViewMode;
import net.bravidor.view.MainLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The older main screen shows the favorites with their menu; the free version keeps to two groups. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Loaders.quiesce();
    }

    private Menu menu() {
        Menu menu = new PopupMenu(activity, null).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private void select(int itemId) {
        activity.onOptionsItemSelected(menu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFavoritesWithTheirMenu() {
        assertTrue(activity.vMain instanceof MainLayout);
        assertFalse(menu().findItem(R.id.menu_main_group_delete).isEnabled());
        select(R.id.menu_main_options);
        assertEquals(PrefsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGroupBeyondTheSecondOffersTheFullVersion() {
        FavoritesManager groups = MainController.getGroupManager();
        // Android makes a dialog's views before onPrepareDialog fills them, the host the other way
        // round: the name dialog is made first, as Android makes it.
        Dialog nameDialog = activity.onCreateDialog(1);
        nameDialog.create();
        ReflectionHelpers.<Map<Integer, Dialog>>getField(shadowOf(activity), "dialogForId").put(1, nameDialog);
        select(R.id.menu_main_group_add);
        // Row 0 of the contact groups' list starts an empty group, named in dialog 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, groups.getGroupCount());
        assertEquals(ViewMode.GROUP_EDIT, groups.getMode());
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        activity.onPrepareDialog(1, name);
        EditText field = (EditText) name.findViewById(R.id.edit_group_name);
        assertEquals(activity.getString(R.string.group_default), field.getText().toString());
        field.setText("Work");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Work", groups.getGroup(groups.getCurrentGroupIndex()).getCaption());
        // Back leaves the editing, and the menu comes back with the second group's delete.
        assertEquals(0, menu().size());
        activity.onBackPressed();
        assertEquals(ViewMode.NORMAL, groups.getMode());
        assertTrue(menu().findItem(R.id.menu_main_group_delete).isEnabled());

        select(R.id.menu_main_group_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, groups.getGroupCount());
        assertEquals(activity.getString(R.string.message_upgrade),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
