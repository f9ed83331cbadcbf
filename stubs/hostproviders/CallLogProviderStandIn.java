// Stand-in for Android's call log provider (call_log) on a host without one (Robolectric), kept in SQLite.
package hostproviders;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.CallLog;

import java.util.ArrayList;

/** The calls table of the call log, newest first unless a query asks for another order. */
public class CallLogProviderStandIn extends SQLiteStandInProvider {

    private static final int CALLS = 1, CALL_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(CallLog.AUTHORITY, "calls/#", CALL_ID);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
                + " post_dial_digits TEXT NOT NULL DEFAULT '', via_number TEXT NOT NULL DEFAULT '', date INTEGER, duration INTEGER,"
                + " data_usage INTEGER, type INTEGER, features INTEGER NOT NULL DEFAULT 0, subscription_component_name TEXT,"
                + " subscription_id TEXT, phone_account_address TEXT, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT,"
                + " countryiso TEXT, voicemail_uri TEXT, is_read INTEGER, geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT,"
                + " normalized_number TEXT, photo_id INTEGER NOT NULL DEFAULT 0, photo_uri TEXT, formatted_number TEXT,"
                + " transcription TEXT, last_modified INTEGER DEFAULT 0, add_for_all_users INTEGER NOT NULL DEFAULT 1)");
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return MATCHER.match(uri) == CALL_ID ? CallLog.Calls.CONTENT_ITEM_TYPE : CallLog.Calls.CONTENT_TYPE;
    }

    /** The selection of a URI: all calls, or the one whose id it names, with the caller's selection. */
    private SQLiteQueryBuilder builder(Uri uri, String[] selectionArgs, ArrayList<String> args) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("calls");
        switch (MATCHER.match(uri)) {
            case CALLS:
                break;
            case CALL_ID:
                qb.appendWhere("_id = ?");
                args.add(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (selectionArgs != null) {
            args.addAll(java.util.Arrays.asList(selectionArgs));
        }
        return qb;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final ArrayList<String> args = new ArrayList<>();
        final SQLiteQueryBuilder qb = builder(uri, selectionArgs, args);
        final Cursor c = qb.query(db, projection, selection, args.isEmpty() ? null : args.toArray(new String[0]), null, null,
                sortOrder == null || sortOrder.trim().isEmpty() ? CallLog.Calls.DEFAULT_SORT_ORDER : sortOrder,
                uri.getQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY));
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != CALLS) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        final ContentValues v = new ContentValues(values);
        v.remove(CallLog.Calls._ID);
        v.put(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());
        final long id = db.insertOrThrow("calls", null, v);
        changed();
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id);
    }

    /** Ids of the calls that the URI and the selection pick. */
    private String[][] ids(Uri uri, String selection, String[] selectionArgs) {
        final ArrayList<String> args = new ArrayList<>();
        final SQLiteQueryBuilder qb = builder(uri, selectionArgs, args);
        try (Cursor c = qb.query(db, new String[]{CallLog.Calls._ID}, selection, args.isEmpty() ? null : args.toArray(new String[0]),
                null, null, null)) {
            final String[][] ids = new String[c.getCount()][];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = new String[]{c.getString(0)};
            }
            return ids;
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final ContentValues v = new ContentValues(values);
        v.remove(CallLog.Calls._ID);
        v.put(CallLog.Calls.LAST_MODIFIED, System.currentTimeMillis());
        final String[][] ids = ids(uri, selection, selectionArgs);
        for (String[] id : ids) {
            db.update("calls", v, "_id = ?", id);
        }
        if (ids.length > 0) {
            changed();
        }
        return ids.length;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        final String[][] ids = ids(uri, selection, selectionArgs);
        for (String[] id : ids) {
            db.delete("calls", "_id = ?", id);
        }
        if (ids.length > 0) {
            changed();
        }
        return ids.length;
    }

    @Override
    protected Uri[] changeUris() {
        return new Uri[]{CallLog.Calls.CONTENT_URI, CallLog.CONTENT_URI};
    }
}
