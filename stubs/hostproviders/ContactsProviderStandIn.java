// Stand-in for Android's contacts provider (com.android.contacts) on a host without one (Robolectric), kept in SQLite.
package hostproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Contacts, raw contacts, data rows, groups and phone lookup of the contacts provider. Each raw
 * contact forms its own aggregate contact; the contact's name, photo, phone flag, starred state and
 * lookup key are derived from its raw contacts and data rows after every change.
 */
public class ContactsProviderStandIn extends SQLiteStandInProvider {

    private static final String AUTHORITY = ContactsContract.AUTHORITY;
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String PHOTO = "vnd.android.cursor.item/photo";
    private static final String NICKNAME = "vnd.android.cursor.item/nickname";
    private static final String ORGANIZATION = "vnd.android.cursor.item/organization";
    private static final String MEMBERSHIP = "vnd.android.cursor.item/group_membership";

    private static final int CONTACTS = 1, CONTACT_ID = 2, CONTACT_DATA = 3, CONTACT_PHOTO = 4, CONTACTS_FILTER = 5,
            LOOKUP = 6, LOOKUP_ID = 7, AS_VCARD = 8, RAW_CONTACTS = 10, RAW_CONTACT_ID = 11, RAW_CONTACT_DATA = 12,
            DATA = 20, DATA_ID = 21, PHONES = 22, PHONE_ID = 23, PHONES_FILTER = 24, EMAILS = 25, EMAIL_ID = 26,
            PHONE_LOOKUP = 30, GROUPS = 40, GROUP_ID = 41, PHOTO_DIMENSIONS = 50;

    /** The largest sides of a full photo and of a thumbnail that this provider keeps, as the platform's. */
    private static final int DISPLAY_MAX_DIM = 720, THUMBNAIL_MAX_DIM = 96;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(AUTHORITY, "contacts/filter", CONTACTS_FILTER);
        MATCHER.addURI(AUTHORITY, "contacts/filter/*", CONTACTS_FILTER);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(AUTHORITY, "contacts/lookup/*/#", LOOKUP_ID);
        MATCHER.addURI(AUTHORITY, "contacts/as_vcard/*", AS_VCARD);
        MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "contacts/#/data", CONTACT_DATA);
        MATCHER.addURI(AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#/data", RAW_CONTACT_DATA);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "data/phones/filter/*", PHONES_FILTER);
        MATCHER.addURI(AUTHORITY, "data/phones/#", PHONE_ID);
        MATCHER.addURI(AUTHORITY, "data/emails", EMAILS);
        MATCHER.addURI(AUTHORITY, "data/emails/#", EMAIL_ID);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(AUTHORITY, "groups/#", GROUP_ID);
        MATCHER.addURI(AUTHORITY, "photo_dimensions", PHOTO_DIMENSIONS);
    }

    private static final String[] SCHEMA = {
            "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, name_raw_contact_id INTEGER,"
                    + " display_name TEXT, display_name_alt TEXT, display_name_source INTEGER NOT NULL DEFAULT 0,"
                    + " phonetic_name TEXT, sort_key TEXT, sort_key_alt TEXT, photo_id INTEGER, photo_file_id INTEGER,"
                    + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                    + " starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
                    + " has_phone_number INTEGER NOT NULL DEFAULT 0, lookup TEXT, contact_last_updated_timestamp INTEGER)",
            "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                    + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " aggregation_mode INTEGER NOT NULL DEFAULT 0, display_name TEXT, display_name_alt TEXT,"
                    + " display_name_source INTEGER NOT NULL DEFAULT 0, phonetic_name TEXT, sort_key TEXT, sort_key_alt TEXT,"
                    + " custom_ringtone TEXT, send_to_voicemail INTEGER NOT NULL DEFAULT 0,"
                    + " times_contacted INTEGER NOT NULL DEFAULT 0, last_time_contacted INTEGER,"
                    + " starred INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0,"
                    + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
            "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL,"
                    + " is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER NOT NULL DEFAULT 0,"
                    + " is_read_only INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
                    + " data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB,"
                    + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
            "CREATE TABLE phone_lookup (data_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, normalized_number TEXT, min_match TEXT)",
            "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT, data_set TEXT,"
                    + " sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0, title TEXT,"
                    + " title_res INTEGER, notes TEXT, system_id TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                    + " group_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1,"
                    + " auto_add INTEGER NOT NULL DEFAULT 0, favorites INTEGER NOT NULL DEFAULT 0,"
                    + " group_is_read_only INTEGER NOT NULL DEFAULT 0, res_package TEXT,"
                    + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
            // As in Android's own schema: every change of a data row raises its version and its raw contact's version.
            "CREATE TRIGGER data_inserted AFTER INSERT ON data BEGIN"
                    + " UPDATE raw_contacts SET version = version + 1 WHERE _id = NEW.raw_contact_id; END",
            "CREATE TRIGGER data_updated AFTER UPDATE ON data BEGIN"
                    + " UPDATE data SET data_version = OLD.data_version + 1 WHERE _id = OLD._id;"
                    + " UPDATE raw_contacts SET version = version + 1 WHERE _id = OLD.raw_contact_id; END",
            "CREATE TRIGGER data_deleted AFTER DELETE ON data BEGIN"
                    + " DELETE FROM phone_lookup WHERE data_id = OLD._id;"
                    + " UPDATE raw_contacts SET version = version + 1 WHERE _id = OLD.raw_contact_id; END",
            "CREATE TRIGGER raw_contacts_updated AFTER UPDATE ON raw_contacts WHEN NEW.version = OLD.version BEGIN"
                    + " UPDATE raw_contacts SET version = OLD.version + 1 WHERE _id = OLD._id; END",
            "CREATE TRIGGER groups_updated AFTER UPDATE ON groups WHEN NEW.version = OLD.version BEGIN"
                    + " UPDATE groups SET version = OLD.version + 1 WHERE _id = OLD._id; END",
            "CREATE VIEW view_contacts AS SELECT c.*,"
                    + " CASE WHEN c.photo_id IS NULL THEN NULL ELSE 'content://" + AUTHORITY + "/contacts/' || c._id || '/photo' END AS photo_uri,"
                    + " CASE WHEN c.photo_id IS NULL THEN NULL ELSE 'content://" + AUTHORITY + "/contacts/' || c._id || '/photo' END AS photo_thumb_uri,"
                    + " (EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN groups g ON g._id = d.data1"
                    + " WHERE r.contact_id = c._id AND r.deleted = 0 AND d.mimetype = '" + MEMBERSHIP + "' AND g.group_visible AND NOT g.deleted)"
                    + " OR NOT EXISTS (SELECT 1 FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " WHERE r.contact_id = c._id AND r.deleted = 0 AND d.mimetype = '" + MEMBERSHIP + "')) AS in_visible_group,"
                    + " 1 AS in_default_directory, 0 AS is_user_profile FROM contacts c",
            "CREATE VIEW view_raw_contacts AS SELECT * FROM raw_contacts",
            "CREATE VIEW view_data AS SELECT d.*, r.contact_id AS contact_id, r.account_name AS account_name,"
                    + " r.account_type AS account_type, r.data_set AS data_set, r.sourceid AS sourceid, r.version AS version,"
                    + " r.dirty AS dirty, r.deleted AS deleted, r.aggregation_mode AS aggregation_mode,"
                    + " c.display_name AS display_name, c.display_name_alt AS display_name_alt,"
                    + " c.display_name_source AS display_name_source, c.phonetic_name AS phonetic_name, c.sort_key AS sort_key,"
                    + " c.photo_id AS photo_id, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri,"
                    + " c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
                    + " c.times_contacted AS times_contacted, c.last_time_contacted AS last_time_contacted, c.starred AS starred,"
                    + " c.has_phone_number AS has_phone_number, c.lookup AS lookup, c.in_visible_group AS in_visible_group,"
                    + " NULL AS res_package, (SELECT g.sourceid FROM groups g WHERE d.mimetype = '" + MEMBERSHIP + "' AND g._id = d.data1) AS group_sourceid"
                    + " FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id JOIN view_contacts c ON c._id = r.contact_id"
                    + " WHERE r.deleted = 0",
            "CREATE VIEW view_phone_lookup AS SELECT c.*, c._id AS contact_id, d._id AS data_id, d.data1 AS number,"
                    + " d.data2 AS type, d.data3 AS label, p.normalized_number AS normalized_number, p.min_match AS min_match"
                    + " FROM phone_lookup p JOIN data d ON d._id = p.data_id JOIN raw_contacts r ON r._id = d.raw_contact_id"
                    + " JOIN view_contacts c ON c._id = r.contact_id WHERE r.deleted = 0",
    };

    @Override
    public boolean onCreate() {
        // An in-memory database: every installation starts from the data it is filled with.
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS: case CONTACTS_FILTER: return ContactsContract.Contacts.CONTENT_TYPE;
            case CONTACT_ID: case LOOKUP: case LOOKUP_ID: return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
            case AS_VCARD: return ContactsContract.Contacts.CONTENT_VCARD_TYPE;
            case RAW_CONTACTS: return ContactsContract.RawContacts.CONTENT_TYPE;
            case RAW_CONTACT_ID: return ContactsContract.RawContacts.CONTENT_ITEM_TYPE;
            case GROUPS: return ContactsContract.Groups.CONTENT_TYPE;
            case GROUP_ID: return ContactsContract.Groups.CONTENT_ITEM_TYPE;
            case PHONES: case PHONES_FILTER: return ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE;
            case DATA_ID: case PHONE_ID: case EMAIL_ID:
                return string("SELECT mimetype FROM data WHERE _id = ?", uri.getLastPathSegment());
            default: return ContactsContract.Data.CONTENT_TYPE;
        }
    }

    // ---- queries ----

    /** The view, the restriction and its arguments that a URI stands for. */
    private static final class Target {
        String table;
        String where;
        String[] args = {};
    }

    private Target target(Uri uri) {
        final Target t = new Target();
        final java.util.List<String> seg = uri.getPathSegments();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                t.table = "view_contacts";
                break;
            case CONTACT_ID:
                restrict(t, "view_contacts", "_id = ?", seg.get(1));
                break;
            case CONTACT_DATA:
                restrict(t, "view_data", "contact_id = ?", seg.get(1));
                break;
            case CONTACT_PHOTO:
                restrict(t, "view_data", "_id = (SELECT photo_id FROM contacts WHERE _id = ?)", seg.get(1));
                break;
            case CONTACTS_FILTER: {
                final String q = seg.size() > 2 ? seg.get(2) : "";
                restrict(t, "view_contacts", "display_name LIKE ? OR display_name LIKE ?", q + "%", "% " + q + "%");
                break;
            }
            case LOOKUP:
            case LOOKUP_ID:
                restrict(t, "view_contacts", "_id = ?", String.valueOf(lookupContact(seg.get(2), seg.size() > 3 ? seg.get(3) : null)));
                break;
            case RAW_CONTACTS:
                t.table = "view_raw_contacts";
                break;
            case RAW_CONTACT_ID:
                restrict(t, "view_raw_contacts", "_id = ?", seg.get(1));
                break;
            case RAW_CONTACT_DATA:
                restrict(t, "view_data", "raw_contact_id = ?", seg.get(1));
                break;
            case DATA:
                t.table = "view_data";
                break;
            case DATA_ID:
                restrict(t, "view_data", "_id = ?", seg.get(1));
                break;
            case PHONES:
                restrict(t, "view_data", "mimetype = ?", PHONE);
                break;
            case PHONE_ID:
                restrict(t, "view_data", "mimetype = ? AND _id = ?", PHONE, seg.get(2));
                break;
            case PHONES_FILTER: {
                final String q = seg.get(3);
                final String digits = PhoneNumberUtils.normalizeNumber(q);
                restrict(t, "view_data", "mimetype = ? AND (display_name LIKE ? OR display_name LIKE ? OR (? <> '' AND data4 LIKE ?))",
                        PHONE, q + "%", "% " + q + "%", digits, "%" + digits + "%");
                break;
            }
            case EMAILS:
                restrict(t, "view_data", "mimetype = ?", EMAIL);
                break;
            case EMAIL_ID:
                restrict(t, "view_data", "mimetype = ? AND _id = ?", EMAIL, seg.get(2));
                break;
            case PHONE_LOOKUP:
                restrict(t, "view_phone_lookup", "min_match = ?", minMatch(seg.get(1)));
                break;
            case GROUPS:
                t.table = "groups";
                break;
            case GROUP_ID:
                restrict(t, "groups", "_id = ?", seg.get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return t;
    }

    private static void restrict(Target t, String table, String where, String... args) {
        t.table = table;
        t.where = where;
        t.args = args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == PHOTO_DIMENSIONS) {
            final String[] columns = projection != null ? projection
                    : new String[]{ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM, ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM};
            final Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = ContactsContract.DisplayPhoto.DISPLAY_MAX_DIM.equals(columns[i]) ? DISPLAY_MAX_DIM
                        : ContactsContract.DisplayPhoto.THUMBNAIL_MAX_DIM.equals(columns[i]) ? THUMBNAIL_MAX_DIM : null;
            }
            final android.database.MatrixCursor dims = new android.database.MatrixCursor(columns, 1);
            dims.addRow(row);
            return dims;
        }
        final Target t = target(uri);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(t.table);
        if (t.where != null) {
            qb.appendWhere("(" + t.where + ")");
        }
        final Cursor c = qb.query(db, projection, selection, concat(t.args, selectionArgs), null, null, sortOrder,
                uri.getQueryParameter(ContactsContract.LIMIT_PARAM_KEY));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /** Ids of the rows of the URI's view that the selection picks. */
    private long[] ids(Uri uri, String selection, String[] selectionArgs) {
        final Target t = target(uri);
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(t.table);
        if (t.where != null) {
            qb.appendWhere("(" + t.where + ")");
        }
        try (Cursor c = qb.query(db, new String[]{"_id"}, selection, concat(t.args, selectionArgs), null, null, null)) {
            final long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
            return ids;
        }
    }

    private static String[] concat(String[] a, String[] b) {
        if (b == null || b.length == 0) {
            return a.length == 0 ? null : a;
        }
        final String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * A lookup key lists the contact's raw contacts as "0r<raw id>", joined by dots. The id beside
     * the key is taken when its contact still has that key; otherwise any raw contact named in the key
     * finds its contact now. -1 when none does.
     */
    private long lookupContact(String key, String idHint) {
        if (idHint != null && key.equals(string("SELECT lookup FROM contacts WHERE _id = ?", idHint))) {
            return Long.parseLong(idHint);
        }
        for (String part : key.split("\\.")) {
            if (part.startsWith("0r")) {
                final String id = string("SELECT contact_id FROM raw_contacts WHERE _id = ? AND deleted = 0 AND contact_id IS NOT NULL",
                        part.substring(2));
                if (id != null) {
                    return Long.parseLong(id);
                }
            }
        }
        return -1;
    }

    private String string(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---- changes ----

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        final long id;
        final Uri base;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                id = insertRawContact(new ContentValues(values));
                base = ContactsContract.RawContacts.CONTENT_URI;
                break;
            case RAW_CONTACT_DATA:
            case DATA:
            case PHONES:
            case EMAILS: {
                final ContentValues v = new ContentValues(values);
                final int match = MATCHER.match(uri);
                if (match == RAW_CONTACT_DATA) {
                    v.put("raw_contact_id", Long.parseLong(uri.getPathSegments().get(1)));
                } else if (match != DATA) {
                    v.put("mimetype", match == PHONES ? PHONE : EMAIL);
                }
                id = insertData(v);
                base = ContactsContract.Data.CONTENT_URI;
                break;
            }
            case GROUPS:
                id = db.insertOrThrow("groups", null, values);
                base = ContactsContract.Groups.CONTENT_URI;
                break;
            default:
                throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        changed();
        return ContentUris.withAppendedId(base, id);
    }

    private long insertRawContact(ContentValues v) {
        v.remove("contact_id");
        final long contactId = db.insertOrThrow("contacts", "display_name", new ContentValues());
        v.put("contact_id", contactId);
        final long id = db.insertOrThrow("raw_contacts", null, v);
        refreshContact(contactId);
        return id;
    }

    private long insertData(ContentValues v) {
        final Long rawId = v.getAsLong("raw_contact_id");
        final String mime = v.getAsString("mimetype");
        if (rawId == null || mime == null) {
            throw new IllegalArgumentException("raw_contact_id and mimetype are required");
        }
        v.remove("_id");
        v.remove("data_version");
        complete(v, mime, null);
        final long id = db.insertOrThrow("data", null, v);
        dataChanged(id, rawId, mime, v);
        return id;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final long[] ids = ids(uri, selection, selectionArgs);
        switch (MATCHER.match(uri)) {
            case CONTACTS: case CONTACT_ID: case LOOKUP: case LOOKUP_ID: case CONTACTS_FILTER:
                for (long id : ids) {
                    // A contact's own options are kept on its raw contacts, from which it is derived.
                    db.update("raw_contacts", values, "contact_id = ? AND deleted = 0", args(id));
                    refreshContact(id);
                }
                break;
            case RAW_CONTACTS: case RAW_CONTACT_ID:
                for (long id : ids) {
                    final ContentValues v = new ContentValues(values);
                    v.remove("contact_id");
                    db.update("raw_contacts", v, "_id = ?", args(id));
                    refreshContact(contactOf(id));
                }
                break;
            case GROUPS: case GROUP_ID:
                for (long id : ids) {
                    db.update("groups", values, "_id = ?", args(id));
                }
                break;
            case PHONE_LOOKUP:
                throw new UnsupportedOperationException("Cannot update " + uri);
            default:
                for (long id : ids) {
                    updateData(id, new ContentValues(values));
                }
        }
        if (ids.length > 0) {
            changed();
        }
        return ids.length;
    }

    private void updateData(long id, ContentValues v) {
        v.remove("_id");
        v.remove("raw_contact_id");
        v.remove("mimetype");
        v.remove("data_version");
        final ContentValues old = new ContentValues();
        try (Cursor c = db.rawQuery("SELECT * FROM data WHERE _id = ?", args(id))) {
            if (!c.moveToFirst()) {
                return;
            }
            android.database.DatabaseUtils.cursorRowToContentValues(c, old);
        }
        final String mime = old.getAsString("mimetype");
        complete(v, mime, old);
        if (v.size() > 0) {
            db.update("data", v, "_id = ?", args(id));
        }
        dataChanged(id, old.getAsLong("raw_contact_id"), mime, v);
    }

    /**
     * Fills the derived columns of a data row as Android does: a structured name gets its full name
     * from its parts or its parts from the full name, and a phone its normalized number.
     */
    private static void complete(ContentValues v, String mime, ContentValues old) {
        if (NAME.equals(mime)) {
            final boolean parts = v.containsKey("data2") || v.containsKey("data3") || v.containsKey("data4")
                    || v.containsKey("data5") || v.containsKey("data6");
            if (v.containsKey("data1") && !parts) {
                final String full = v.getAsString("data1") == null ? "" : v.getAsString("data1").trim();
                final int cut = full.lastIndexOf(' ');
                v.put("data2", cut < 0 ? full : full.substring(0, cut).trim());
                v.put("data3", cut < 0 ? null : full.substring(cut + 1));
            } else if (parts && !v.containsKey("data1")) {
                final StringBuilder sb = new StringBuilder();
                for (String col : new String[]{"data4", "data2", "data5", "data3", "data6"}) {
                    String s = v.containsKey(col) ? v.getAsString(col) : old != null ? old.getAsString(col) : null;
                    if (!TextUtils.isEmpty(s)) {
                        sb.append(sb.length() > 0 ? " " : "").append(s.trim());
                    }
                }
                v.put("data1", sb.toString());
            }
        } else if (PHONE.equals(mime) && v.containsKey("data1")) {
            v.put("data4", PhoneNumberUtils.normalizeNumber(v.getAsString("data1") == null ? "" : v.getAsString("data1")));
        }
    }

    /** Keeps primaries single, the phone index current and the contact derived after a data row changed. */
    private void dataChanged(long id, long rawId, String mime, ContentValues v) {
        final Integer superPrimary = v.getAsInteger("is_super_primary");
        Integer primary = v.getAsInteger("is_primary");
        if (superPrimary != null && superPrimary != 0) {
            // Only one row of a kind is the default of the whole contact, and it is primary in its raw contact.
            db.execSQL("UPDATE data SET is_super_primary = 0 WHERE is_super_primary AND mimetype = ? AND _id <> ? AND raw_contact_id IN"
                    + " (SELECT _id FROM raw_contacts WHERE contact_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?))",
                    new Object[]{mime, id, rawId});
            db.execSQL("UPDATE data SET is_primary = 1 WHERE _id = ? AND NOT is_primary", new Object[]{id});
            primary = 1;
        }
        if (primary != null && primary != 0) {
            db.execSQL("UPDATE data SET is_primary = 0, is_super_primary = 0 WHERE (is_primary OR is_super_primary)"
                    + " AND mimetype = ? AND raw_contact_id = ? AND _id <> ?", new Object[]{mime, rawId, id});
        } else if (primary != null) {
            db.execSQL("UPDATE data SET is_super_primary = 0 WHERE _id = ? AND is_super_primary", new Object[]{id});
        }
        if (PHONE.equals(mime) && v.containsKey("data1")) {
            final String normalized = v.getAsString("data4");
            db.execSQL("INSERT OR REPLACE INTO phone_lookup (data_id, raw_contact_id, normalized_number, min_match) VALUES (?, ?, ?, ?)",
                    new Object[]{id, rawId, normalized, minMatch(normalized)});
        }
        refreshContact(contactOf(rawId));
    }

    /** The last seven digits of a number: numbers that end alike are taken as the same line. */
    private static String minMatch(String number) {
        final String digits = PhoneNumberUtils.normalizeNumber(number == null ? "" : number).replace("+", "");
        return digits.length() <= 7 ? digits : digits.substring(digits.length() - 7);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        final long[] ids = ids(uri, selection, selectionArgs);
        final boolean syncAdapter = uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
        switch (MATCHER.match(uri)) {
            case CONTACTS: case CONTACT_ID: case LOOKUP: case LOOKUP_ID: case CONTACTS_FILTER:
                for (long id : ids) {
                    try (Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id = ?", args(id))) {
                        while (c.moveToNext()) {
                            deleteRawContact(c.getLong(0), syncAdapter);
                        }
                    }
                }
                break;
            case RAW_CONTACTS: case RAW_CONTACT_ID:
                for (long id : ids) {
                    deleteRawContact(id, syncAdapter);
                }
                break;
            case GROUPS: case GROUP_ID:
                for (long id : ids) {
                    final Set<Long> contacts = new LinkedHashSet<>();
                    try (Cursor c = db.rawQuery("SELECT DISTINCT r.contact_id FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                            + " WHERE d.mimetype = ? AND d.data1 = ?", new String[]{MEMBERSHIP, String.valueOf(id)})) {
                        while (c.moveToNext()) {
                            contacts.add(c.getLong(0));
                        }
                    }
                    // The group's memberships go with it; a sync adapter removes the row, others mark it deleted.
                    db.delete("data", "mimetype = ? AND data1 = ?", new String[]{MEMBERSHIP, String.valueOf(id)});
                    if (syncAdapter) {
                        db.delete("groups", "_id = ?", args(id));
                    } else {
                        db.execSQL("UPDATE groups SET deleted = 1, dirty = 1 WHERE _id = ?", new Object[]{id});
                    }
                    for (long contactId : contacts) {
                        refreshContact(contactId);
                    }
                }
                break;
            case PHONE_LOOKUP:
                throw new UnsupportedOperationException("Cannot delete " + uri);
            default:
                for (long id : ids) {
                    final long rawId = Long.parseLong(string("SELECT raw_contact_id FROM data WHERE _id = ?", String.valueOf(id)));
                    db.delete("data", "_id = ?", args(id));
                    refreshContact(contactOf(rawId));
                }
        }
        if (ids.length > 0) {
            changed();
        }
        return ids.length;
    }

    /**
     * A sync adapter, or a raw contact of no account, removes the raw contact with its data; any
     * other caller marks it deleted for its account to sync, and it leaves its contact.
     */
    private void deleteRawContact(long rawId, boolean syncAdapter) {
        final long contactId = contactOf(rawId);
        final boolean local = string("SELECT 1 FROM raw_contacts WHERE _id = ? AND account_name IS NULL AND account_type IS NULL",
                String.valueOf(rawId)) != null;
        if (syncAdapter || local) {
            db.delete("data", "raw_contact_id = ?", args(rawId));
            db.delete("raw_contacts", "_id = ?", args(rawId));
        } else {
            db.execSQL("UPDATE raw_contacts SET deleted = 1, dirty = 1, contact_id = NULL WHERE _id = ?", new Object[]{rawId});
        }
        refreshContact(contactId);
    }

    private long contactOf(long rawId) {
        final String id = string("SELECT contact_id FROM raw_contacts WHERE _id = ?", String.valueOf(rawId));
        return id == null ? -1 : Long.parseLong(id);
    }

    private static String[] args(long id) {
        return new String[]{String.valueOf(id)};
    }

    /**
     * Derives a contact from its live raw contacts: the name of the raw contact with the best name
     * source (structured name, nickname, organization, phone, email), the photo (the default one
     * first), whether it has a phone, the starred state and counts, and the lookup key. A contact
     * left without raw contacts is removed.
     */
    private void refreshContact(long contactId) {
        if (contactId < 0) {
            return;
        }
        final ArrayList<Long> raws = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _id FROM raw_contacts WHERE contact_id = ? AND deleted = 0 ORDER BY _id", args(contactId))) {
            while (c.moveToNext()) {
                raws.add(c.getLong(0));
            }
        }
        if (raws.isEmpty()) {
            db.delete("contacts", "_id = ?", args(contactId));
            return;
        }
        long nameRaw = raws.get(0);
        int bestSource = -1;
        final StringBuilder lookup = new StringBuilder();
        for (long rawId : raws) {
            final int source = refreshRawName(rawId);
            if (source > bestSource) {
                bestSource = source;
                nameRaw = rawId;
            }
            lookup.append(lookup.length() > 0 ? "." : "").append("0r").append(rawId);
        }
        final String name = "(SELECT %s FROM raw_contacts WHERE _id = ?2)";
        final StringBuilder sql = new StringBuilder("UPDATE contacts SET name_raw_contact_id = ?2, lookup = ?3, contact_last_updated_timestamp = ?4");
        for (String col : new String[]{"display_name", "display_name_alt", "display_name_source", "phonetic_name", "sort_key", "sort_key_alt"}) {
            sql.append(", ").append(col).append(" = ").append(String.format(name, col));
        }
        // Starred, pinned and the counts when any raw contact has them; send to voicemail when all do.
        for (String col : new String[]{"starred", "pinned", "times_contacted", "last_time_contacted", "send_to_voicemail"}) {
            sql.append(", ").append(col).append(" = (SELECT ").append(col.equals("send_to_voicemail") ? "MIN(" : "MAX(").append(col)
                    .append(") FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0)");
        }
        final String live = "SELECT _id FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0";
        sql.append(", custom_ringtone = (SELECT custom_ringtone FROM raw_contacts WHERE contact_id = ?1 AND deleted = 0 AND custom_ringtone IS NOT NULL ORDER BY _id LIMIT 1)")
                .append(", photo_id = (SELECT _id FROM data WHERE mimetype = '" + PHOTO + "' AND data15 IS NOT NULL AND raw_contact_id IN (" + live + ")")
                .append(" ORDER BY is_super_primary DESC, is_primary DESC, _id LIMIT 1)")
                .append(", has_phone_number = EXISTS (SELECT 1 FROM data WHERE mimetype = '" + PHONE + "' AND raw_contact_id IN (" + live + "))")
                .append(" WHERE _id = ?1");
        db.execSQL(sql.toString(), new Object[]{contactId, nameRaw, lookup.toString(), System.currentTimeMillis()});
    }

    private static final String[] NAME_SOURCES = {NAME, NICKNAME, ORGANIZATION, PHONE, EMAIL};
    private static final int[] SOURCE_VALUES = {40, 35, 30, 20, 10};

    /** Sets a raw contact's display name from its best name row and returns that row's name source. */
    private int refreshRawName(long rawId) {
        String name = null, alt = null;
        int source = 0;
        for (int i = 0; i < NAME_SOURCES.length && name == null; i++) {
            try (Cursor c = db.rawQuery("SELECT data1, data2, data3 FROM data WHERE raw_contact_id = ? AND mimetype = ?"
                    + " AND data1 IS NOT NULL AND data1 <> '' ORDER BY is_primary DESC, _id LIMIT 1",
                    new String[]{String.valueOf(rawId), NAME_SOURCES[i]})) {
                if (c.moveToFirst()) {
                    name = c.getString(0);
                    source = SOURCE_VALUES[i];
                    alt = i == 0 && !TextUtils.isEmpty(c.getString(2)) && !TextUtils.isEmpty(c.getString(1))
                            ? c.getString(2) + ", " + c.getString(1) : name;
                }
            }
        }
        final ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("display_name_alt", alt);
        v.put("display_name_source", source);
        v.put("sort_key", name);
        v.put("sort_key_alt", alt);
        db.update("raw_contacts", v, "_id = ?", args(rawId));
        return source;
    }

    // ---- vCard ----

    /** The vCard of the contact whose lookup key ends the as_vcard address, written from its rows. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final long contactId = MATCHER.match(uri) == AS_VCARD ? lookupContact(uri.getLastPathSegment(), null) : -1;
        if (contactId == -1) {
            return super.openFile(uri, mode);
        }
        final StringBuilder card = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        try (Cursor c = db.rawQuery("SELECT mimetype, data1, data2, data3, data4, data5, data6 FROM view_data"
                + " WHERE contact_id = ? ORDER BY _id", args(contactId))) {
            while (c.moveToNext()) {
                final String mime = c.getString(0), value = vcardText(c.getString(1));
                if (NAME.equals(mime)) {
                    card.append("N:").append(vcardText(c.getString(3))).append(';').append(vcardText(c.getString(2)))
                            .append(';').append(vcardText(c.getString(5))).append(';').append(vcardText(c.getString(4)))
                            .append(';').append(vcardText(c.getString(6))).append("\r\nFN:").append(value).append("\r\n");
                } else if (PHONE.equals(mime)) {
                    card.append("TEL;TYPE=").append(vcardType(c.getInt(2), "HOME", "CELL", "WORK", "VOICE")).append(':').append(value).append("\r\n");
                } else if (EMAIL.equals(mime)) {
                    card.append("EMAIL;TYPE=").append(vcardType(c.getInt(2), "HOME", "WORK", "INTERNET", "INTERNET")).append(':').append(value).append("\r\n");
                } else if (ORGANIZATION.equals(mime)) {
                    card.append("ORG:").append(value).append("\r\n");
                    if (!TextUtils.isEmpty(c.getString(4))) {
                        card.append("TITLE:").append(vcardText(c.getString(4))).append("\r\n");
                    }
                }
            }
        }
        card.append("END:VCARD\r\n");
        final java.io.File file = new java.io.File(getContext().getCacheDir(), "contact-" + contactId + ".vcf");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write(card.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /** A text value as a vCard 3.0 value: backslash, comma, semicolon and line breaks escaped. */
    private static String vcardText(String value) {
        return value == null ? "" : value.replace("\\", "\\\\").replace(",", "\\,").replace(";", "\\;").replace("\n", "\\n");
    }

    /** The vCard type of a phone's or e-mail's type 1, 2 or 3 (home, mobile or work; home, work or other), else the last. */
    private static String vcardType(int type, String... names) {
        return names[type >= 1 && type <= 3 ? type - 1 : 3];
    }

    @Override
    protected Uri[] changeUris() {
        return new Uri[]{ContactsContract.AUTHORITY_URI, ContactsContract.Contacts.CONTENT_URI,
                ContactsContract.RawContacts.CONTENT_URI, ContactsContract.Data.CONTENT_URI, ContactsContract.Groups.CONTENT_URI};
    }
}
