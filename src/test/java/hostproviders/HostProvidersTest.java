package hostproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The stand-ins answer the queries and apply the changes that the app's loaders make. */
@RunWith(RobolectricTestRunner.class)
public class HostProvidersTest {

    private ContentResolver cr;

    @Before
    public void setUp() throws Exception {
        HostProviders.install(RuntimeEnvironment.getApplication(), null);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static String one(Cursor c, String column) {
        try (c) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void contactAddedEditedAndDeletedReadsBackChanged() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, "owner@example.com").withValue(RawContacts.ACCOUNT_TYPE, "com.example.contacts").build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, "Ines de Vries").build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "(202) 555-0111").build());
        long rawId = ContentUris.parseId(cr.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);

        Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode("+1 202-555-0111"));
        assertEquals("Ines de Vries", one(cr.query(lookup, null, null, null, null), ContactsContract.PhoneLookup.DISPLAY_NAME));
        long contactId = Long.parseLong(one(cr.query(lookup, null, null, null, null), ContactsContract.PhoneLookup._ID));
        String key = one(cr.query(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId), null, null, null, null), Contacts.LOOKUP_KEY);
        assertEquals("1", one(cr.query(Contacts.getLookupUri(contactId, key), null, null, null, null), Contacts.HAS_PHONE_NUMBER));
        assertEquals("Ines de", one(cr.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(rawId), StructuredName.CONTENT_ITEM_TYPE}, null), StructuredName.GIVEN_NAME));

        // An edit through a data row raises its version and renames the contact.
        ContentValues v = new ContentValues();
        v.put(StructuredName.GIVEN_NAME, "Inez");
        assertEquals(1, cr.update(Data.CONTENT_URI, v, Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{String.valueOf(rawId), StructuredName.CONTENT_ITEM_TYPE}));
        assertEquals("Inez Vries", one(cr.query(Contacts.CONTENT_URI, null, Contacts._ID + "=" + contactId, null, null), Contacts.DISPLAY_NAME));
        assertEquals("1", one(cr.query(Data.CONTENT_URI, null, Data.MIMETYPE + "=? AND " + Data.RAW_CONTACT_ID + "=" + rawId,
                new String[]{StructuredName.CONTENT_ITEM_TYPE}, null), Data.DATA_VERSION));

        // Deleting the contact marks its raw contact deleted and takes its rows out of the data.
        assertEquals(1, cr.delete(Contacts.getLookupUri(contactId, key), null, null));
        assertEquals("1", one(cr.query(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId), null, null, null, null), RawContacts.DELETED));
        try (Cursor c = cr.query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=" + rawId, null, null)) {
            assertEquals(0, c.getCount());
        }
        try (Cursor c = cr.query(lookup, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void loadersQueriesReadTheFile() {
        // The data loader's first query widens its selection with a UNION over view_data.
        String[] projection = {Data._ID, Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.IS_SUPER_PRIMARY, Data.DATA_VERSION};
        String union = "1=0) UNION ALL SELECT " + String.join(",", projection) + " FROM view_data WHERE (1";
        try (Cursor plain = cr.query(Data.CONTENT_URI, projection, null, null, Data._ID + " ASC");
             Cursor widened = cr.query(Data.CONTENT_URI, projection, union, null, Data._ID + " ASC")) {
            assertEquals(plain.getCount(), widened.getCount());
            assertTrue(plain.getCount() > 30);
        }
        try (Cursor c = cr.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID, RawContacts.CONTACT_ID}, "NOT deleted", null, "_id ASC")) {
            assertEquals(8, c.getCount());
        }
        try (Cursor c = cr.query(Contacts.CONTENT_URI, null, Contacts.STARRED + "=1", null, Contacts.DISPLAY_NAME + " ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("Anna Berg", c.getString(c.getColumnIndexOrThrow(Contacts.DISPLAY_NAME)));
        }
        assertEquals("Anna Berg", one(cr.query(Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, "ber"), null, null, null, null), Contacts.DISPLAY_NAME));
    }

    @Test
    public void groupChangesRaiseVersionAndDropMemberships() {
        String family = one(cr.query(Groups.CONTENT_URI, null, "NOT deleted AND title=?", new String[]{"Family"}, "_id ASC"), Groups._ID);
        Uri groupUri = ContentUris.withAppendedId(Groups.CONTENT_URI, Long.parseLong(family));
        String version = one(cr.query(groupUri, null, null, null, null), Groups.VERSION);
        ContentValues v = new ContentValues();
        v.put(Groups.TITLE, "Kin");
        cr.update(groupUri, v, null, null);
        assertEquals(Integer.parseInt(version) + 1, Integer.parseInt(one(cr.query(groupUri, null, null, null, null), Groups.VERSION)));

        cr.delete(groupUri, null, null);
        try (Cursor c = cr.query(Data.CONTENT_URI, null, Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE
                + "' AND data1=?", new String[]{family}, null)) {
            assertEquals(0, c.getCount());
        }
        assertEquals("1", one(cr.query(groupUri, null, null, null, null), Groups.DELETED));
    }

    @Test
    public void superPrimaryStaysSingleInAContact() {
        String where = Data.MIMETYPE + "=? AND " + Data.DISPLAY_NAME + "=?";
        String[] args = {Phone.CONTENT_ITEM_TYPE, "Daniel Okafor"};
        ContentValues v = new ContentValues();
        v.put(Data.IS_SUPER_PRIMARY, 1);
        try (Cursor c = cr.query(Data.CONTENT_URI, null, where, args, Data._ID)) {
            while (c.moveToNext()) {
                cr.update(ContentUris.withAppendedId(Data.CONTENT_URI, c.getLong(c.getColumnIndexOrThrow(Data._ID))), v, null, null);
            }
        }
        try (Cursor c = cr.query(Data.CONTENT_URI, null, where + " AND is_super_primary AND is_primary", args, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void callLogSortsSelectsMarksReadAndDeletesInBatch() throws Exception {
        long since = System.currentTimeMillis() - 24 * 3600_000L;
        try (Cursor c = cr.query(Calls.CONTENT_URI, new String[]{Calls._ID, Calls.DATE, Calls.TYPE, Calls.DURATION, Calls.NUMBER},
                Calls.DATE + ">?", new String[]{String.valueOf(since)}, Calls.DEFAULT_SORT_ORDER)) {
            assertEquals(3, c.getCount());
            long last = Long.MAX_VALUE;
            while (c.moveToNext()) {
                assertTrue(c.getLong(1) <= last);
                last = c.getLong(1);
            }
        }
        ContentValues v = new ContentValues();
        v.put(Calls.NEW, false);
        v.put(Calls.IS_READ, true);
        assertEquals(2, cr.update(Calls.CONTENT_URI, v, "new OR NOT is_read", null));
        assertEquals(0, cr.update(Calls.CONTENT_URI, v, "new OR NOT is_read", null));

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        try (Cursor c = cr.query(Calls.CONTENT_URI, null, Calls.NUMBER + "=?", new String[]{"+12025550192"}, Calls._ID + " ASC")) {
            while (c.moveToNext()) {
                ops.add(ContentProviderOperation.newDelete(Calls.CONTENT_URI).withSelection("_id='" + c.getLong(0) + "'", null).build());
            }
        }
        cr.applyBatch(android.provider.CallLog.AUTHORITY, ops);
        try (Cursor c = cr.query(Calls.CONTENT_URI, null, null, null, null)) {
            assertEquals(10, c.getCount());
        }
    }
}
