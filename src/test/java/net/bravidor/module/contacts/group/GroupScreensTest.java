package net.bravidor.module.contacts.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.DataLayer;
import net.bravidor.module.contacts.group.detail.GroupDetailActivity;
import net.bravidor.module.contacts.group.selectmode.GroupActionSelectContactActivity;
import net.bravidor.module.contacts.group.selectmode.GroupSelectContactActivity;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import bravidor.xphonefree.R;

/** A group's details, opened as a group row opens them, following a member added through its select screen, a rename and the deletion. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest extends DataLayer {

    private static ContactGroup group(String title) {
        for (ContactGroup g : GroupLoader.getGroups(false, true, true, true, false)) {
            if (g.getTitle().equals(title)) {
                return g;
            }
        }
        return null;
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
    }

    @Test
    public void groupShowsItsMembersAndTakesOnePickedOnTheSelectScreen() throws Exception {
        final ContactGroup bookClub = group("Book club");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupId", bookClub.getId());
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Book club", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("(2)", ((TextView) detail.findViewById(R.id.count)).getText().toString());
        RecyclerView members = (RecyclerView) detail.findViewById(R.id.group_contact_list);
        layout(members);
        assertEquals(2, members.getAdapter().getItemCount());

        detail.findViewById(R.id.action_add_contact).performClick();
        Intent select = shadowOf(detail).getNextStartedActivity();
        GroupSelectContactActivity picker = Robolectric.buildActivity(GroupSelectContactActivity.class, select).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView contacts = (RecyclerView) picker.findViewById(R.id.select_contact_list);
        layout(contacts);
        contacts.getChildAt(0).performClick();
        picker.findViewById(R.id.confirm_id).performClick();
        assertTrue(picker.isFinishing());

        final Contact anna = Loaders.named("Anna Berg");
        Loaders.await(() -> group("Book club").getContacts().contains(anna));
        assertEquals("(3)", ((TextView) detail.findViewById(R.id.count)).getText().toString());
    }

    @Test
    public void groupScreenShowsItsNewNameAndClosesWhenTheGroupIsDeleted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupId", group("Book club").getId());
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.onMenuItemClick(new RoboMenuItem(R.id.more_rename_group));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edit_group_name)).setText("Reading circle");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loaders.await(() -> group("Reading circle") != null);
        assertEquals("Reading circle", ((TextView) detail.findViewById(R.id.title)).getText().toString());

        detail.onMenuItemClick(new RoboMenuItem(R.id.more_remove_group));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loaders.await(() -> group("Reading circle") == null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void groupMessageGoesToTheMembersPickedOnTheActionScreen() throws Exception {
        ContactGroup family = group("Family");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupId", family.getId());
        GroupDetailActivity detail = Robolectric.buildActivity(GroupDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.onMenuItemClick(new RoboMenuItem(R.id.more_send_sms));
        GroupActionSelectContactActivity picker = Robolectric.buildActivity(GroupActionSelectContactActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("(2)", ((TextView) picker.findViewById(R.id.count)).getText().toString());
        picker.findViewById(R.id.check_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.confirm_id).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        String numbers = sms.getData().getSchemeSpecificPart();
        assertTrue(numbers, numbers.contains("+12025550141") && numbers.contains("+12025550125"));
    }
}
