package net.bravidor.view.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import hostproviders.HostProviders;

import net.bravidor.XPhoneApp;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.Loaders;
import net.bravidor.contact.ContactSource;
import net.bravidor.contact.MainController;
import net.bravidor.contact.Screen;
import net.bravidor.contact.TextStyle;
import net.bravidor.util.AlphabetScrollView;
import net.bravidor.util.Contact;
import net.bravidor.util.BaseListItem;
import net.bravidor.util.SearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import bravidor.xphonefree.R;

@RunWith(RobolectricTestRunner.class)
// The contacts and call log load once a process; a sandbox of its own loads them from this
// test's stand-ins.
@Config(application = XPhoneApp.class, instrumentedPackages = "net.bravidor.view.contacts")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactListViewTest {

    @Test
    public void aTapWhileChoosingContactsChecksTheContact() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        Loaders.await(() -> !ContactRepository.getContacts().isEmpty());
        Set<Contact> contacts = new TreeSet<>(net.bravidor.contact.ContactListFilter.nameComparator);
        contacts.addAll(ContactRepository.getContacts());
        assertFalse(contacts.isEmpty());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlphabetScrollView scroller = new AlphabetScrollView(activity, R.drawable.list_scroller_abc_0,
                R.drawable.list_scroller_abc_selector_0, R.drawable.list_scroller_abc_1,
                R.drawable.list_scroller_abc_selector_1, R.array.text_scroller_abc,
                R.array.text_scroller_abc_selector_0, R.array.text_scroller_abc_selector_1, TextStyle.SCROLLER_ABC);
        ContactListView list = new ContactListView(activity, scroller, Screen.CHOOSE_CONTACTS);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.setData(true, ContactSource.CONTACTS, null, null, true, "", contacts, new TreeSet<SearchResult>(),
                MainController.getContactList().getCheckedContacts());
        int index = -1;
        for (BaseListItem item : list.getItems())
            if (item.getData() instanceof Contact && index == -1) index = list.getItems().indexOf(item);
        Contact first = (Contact) list.getItems().get(index).getData();

        // Down on the row, a single tap, then the end of the touch: the calls of the list's touch
        // handling.
        for (int tap = 1; tap <= 2; tap++) {
            assertTrue(list.onItemAction(index, 200, 10));
            list.onToggle(false);
            list.onReset();
            assertEquals(tap == 1, MainController.getContactList().getCheckedContacts().contains(first));
        }
    }
}
