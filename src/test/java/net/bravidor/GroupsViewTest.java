package net.bravidor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.bravidor.calllog.GroupLoader;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.DataLayer;
import net.bravidor.contact.MainController;
import net.bravidor.contact.MainTab;
import net.bravidor.start.AppStart;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.BaseListItem;
import net.bravidor.view.contacts.ContactListView;

import bravidor.xphonefree.R;

/** The contacts page by groups: a new group opens, an open group is removed through its menu, and a member leaves a group through its group actions. */
@RunWith(RobolectricTestRunner.class)
public class GroupsViewTest extends DataLayer {

    private XPhoneActivity main;

    private List<String> listedGroups() {
        List<String> titles = new ArrayList<>();
        for (BaseListItem item : AppStart.find(main.getWindow().getDecorView(), ContactListView.class, -1).getItems()) {
            if (item.getData() instanceof ContactGroup) {
                titles.add(((ContactGroup) item.getData()).getTitle());
            }
        }
        return titles;
    }

    @Test
    public void aNewGroupOpensARemovedGroupLeavesTheOthersListedAndTheirMembersCanLeaveThem() throws Exception {
        main = Robolectric.buildActivity(XPhoneActivity.class).setup().get();
        Loaders.await(() -> main.currentTask == null);
        MainController.setTab(MainTab.CONTACTS);
        ContactListFilter list = MainController.getContactList();
        list.setViewType(ContactSource.GROUPS, true);
        // The name dialog is made before it is prepared, as Android makes it; Robolectric would prepare it first.
        AlertDialog name = (AlertDialog) main.onCreateDialog(38);
        name.create();
        ReflectionHelpers.<Map<Integer, Dialog>>getField(shadowOf(main), "dialogForId").put(38, name);
        shadowOf(main).clickMenuItem(R.id.menu_contacts_group_new);
        ((EditText) name.findViewById(R.id.edit_group_name)).setText("Hiking");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loaders.await(() -> list.getSelectedGroup() != null && "Hiking".equals(list.getSelectedGroup().getTitle()));
        main.onBackPressed();
        Loaders.await(() -> listedGroups().contains("Hiking") && listedGroups().contains("Book club"));

        assertTrue(list.selectGroupByName("Book club"));
        shadowOf(main).clickMenuItem(R.id.menu_contacts_group_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loaders.await(() -> listedGroups().contains("Family") && !listedGroups().contains("Book club"));

        assertTrue(list.selectGroupByName("Family"));
        shadowOf(main).clickMenuItem(R.id.menu_contacts_group_action);
        list.toggleSelectedContact(Loaders.named("Anna Berg"));
        main.showDialog(42);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(actions).getItems());
        shadowOf(actions).clickOnItem(items.indexOf(main.getString(R.string.menu_contacts_contact_remove_from_group)));
        Loaders.await(() -> !GroupLoader.isMemberOf(Loaders.named("Anna Berg"), "Family"));
    }
}
