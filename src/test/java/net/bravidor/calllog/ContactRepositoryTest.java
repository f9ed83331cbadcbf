package net.bravidor.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.ContactsContract.Data;

import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.NameDisplayOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/** The contacts of the provider, joined from raw contacts and data rows, and their changes. */
@RunWith(RobolectricTestRunner.class)
public class ContactRepositoryTest {

    private ContentResolver cr;
    private ContactRepository repository;

    @Before
    public void setUp() throws Exception {
        Loaders.install();
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        repository = ContactRepository.getInstance();
        repository.startLoading();
        Loaders.await(repository::isReady);
    }

    @After
    public void tearDown() throws Exception {
        Loaders.quiesce();
    }

    @Test
    public void loadJoinsRawContactsAndDataRows() {
        assertEquals(8, ContactRepository.getAllContacts().size());
        Contact anna = Loaders.named("Anna Berg");
        assertEquals(2, anna.countData(DataKind.PHONE));
        assertTrue(anna.isStarred());
        assertEquals("com.example.contacts", ContactRepository.getAccount(anna.getDefaultDataId()).getAccountType());
    }

    @Test
    public void changedContactKeepsItsObjectAndDeletedOneIsReportedRemoved() throws Exception {
        final ArrayList<DbChanges> seen = new ArrayList<>();
        repository.addListener(new UriObserver() {
            @Override
            protected void onChanged(Uri uri) {
            }

            @Override
            protected void onChangedWithData(Uri uri, ChangeResult changes) {
                seen.add((DbChanges) changes);
            }
        });
        Contact anna = Loaders.named("Anna Berg");
        long phoneId = anna.getDataAt(DataKind.PHONE, 0).getDataId();
        ContentValues values = new ContentValues();
        values.put(Data.DATA1, "+1 202 555 0100");
        cr.update(Uri.withAppendedPath(Data.CONTENT_URI, String.valueOf(phoneId)), values, null, null);
        Loaders.await(() -> !seen.isEmpty());
        assertSame(anna, Loaders.named("Anna Berg"));
        assertEquals("+12025550100", anna.getDataById(DataKind.PHONE, phoneId).getValue());
        assertTrue(seen.get(seen.size() - 1).changed.contains(anna));

        ContactRepository.deleteContact(anna);
        Loaders.await(() -> Loaders.named("Anna Berg") == null);
        assertNull(Loaders.named("Anna Berg"));
        assertTrue(seen.get(seen.size() - 1).removed.containsId(anna.getId()));
    }

    @Test
    public void filtersHideAccountsAndContactsWithoutPhones() {
        int all = ContactRepository.getAllContacts().size();
        ContactRepository.setFilters(false, Collections.<net.bravidor.util.Account>emptyList(), Collections.<net.bravidor.util.ContactGroup>emptyList());
        assertEquals(all, ContactRepository.getPhoneContacts().size());
        ContactRepository.setFilters(true, Collections.<net.bravidor.util.Account>emptyList(), Collections.<net.bravidor.util.ContactGroup>emptyList());
        for (Contact c : ContactRepository.getPhoneContacts()) {
            assertTrue(c.countData(DataKind.PHONE) > 0);
        }
        assertTrue(ContactRepository.getPhoneContacts().size() < all);
        ContactRepository.setFilters(false, ContactRepository.getAccounts(), Collections.<net.bravidor.util.ContactGroup>emptyList());
        assertTrue(ContactRepository.getVisibleContacts().isEmpty());
    }

    @Test
    public void contactIsFoundByLookupKeyAndPhoneRowByDataUri() {
        Contact anna = Loaders.named("Anna Berg");
        assertSame(anna, ContactRepository.findContact(0L, anna.getLookupKey()));
        assertSame(anna, ContactRepository.findContact(Loaders.named("Mei Lindqvist").getId(), anna.getLookupKey()));
        long phoneId = anna.getDataAt(DataKind.PHONE, 1).getDataId();
        android.util.Pair<Contact, Long> data = ContactRepository.lookupContact(Uri.withAppendedPath(Data.CONTENT_URI, String.valueOf(phoneId)));
        assertSame(anna, data.first);
        assertEquals(phoneId, (long) data.second);
        assertNull(ContactRepository.findContact(0L, "nobody"));
    }

    @Test
    public void aLoadedContactIsWrittenAndReadBackWithItsNameAndPhones() throws Exception {
        Contact anna = Loaders.named("Anna Berg");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(anna);
        Contact copy = (Contact) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Anna Berg", copy.getDisplayName(NameDisplayOrder.DEFAULT_NAME));
        assertEquals(2, copy.countData(DataKind.PHONE));
    }
}
