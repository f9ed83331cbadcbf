package net.bravidor.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;

import net.bravidor.calllog.Loaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The contacts list: sorted by name, narrowed by the search text, and its groups with their members. */
@RunWith(RobolectricTestRunner.class)
public class ContactListFilterTest extends DataLayer {

    private ContactListFilter list;

    @Before
    public void setUp() throws Exception {
        list = MainController.getContactList();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Contact c : list.getVisibleContacts()) {
            names.add(c.getNameSource());
        }
        return names;
    }

    @Test
    public void listIsSortedByNameAndNarrowedBySearch() throws Exception {
        List<String> sorted = new ArrayList<>(names());
        sorted.sort(String::compareTo);
        assertEquals(sorted, names());
        assertEquals("Anna Berg", names().get(0));

        list.setSearchText("lind");
        Loaders.await(() -> names().equals(Arrays.asList("Mei Lindqvist")));
        list.setSearchText("");
        assertEquals(sorted, names());
    }

    @Test
    public void groupsListTheirMembers() {
        ContactGroup family = null;
        for (ContactGroup g : list.getGroups()) {
            if (g.getTitle().equals("Family")) {
                family = g;
            }
        }
        HashSet<String> members = new HashSet<>();
        for (Contact c : list.getGroupContacts(family)) {
            members.add(c.getNameSource());
        }
        assertEquals(new HashSet<>(Arrays.asList("Anna Berg", "Priya Raman")), members);
        assertTrue(list.getGroups().contains(net.bravidor.calllog.GroupLoader.getUngroupedGroup()));
    }

    @Test
    public void contactsPickedForTheSelectedGroupJoinIt() throws Exception {
        list.setViewType(ContactSource.GROUPS, true);
        assertTrue(list.selectGroupByName("Book club"));
        Contact priya = Loaders.named("Priya Raman");
        list.toggleContact(priya);
        assertTrue(list.assignSelectedContacts(list.getCheckedContacts()));
        Loaders.await(() -> list.getGroupContacts(list.getSelectedGroup()).contains(Loaders.named("Priya Raman")));
    }
}
