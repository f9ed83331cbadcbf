/*
 * Exposes a single SQLite table, favorite_info, through the ContentProvider interface, with
 * FavoriteDbHelper supplying the database. UriMatcher code 0 addresses the whole table and code 1
 * a single row, whose numeric last segment becomes an "id = ?" filter that replaces any caller
 * selection. query and insert reject other URIs, while delete and update treat every non-row URI
 * as a table-wide request filtered only by the caller's selection.
 */
package net.bravidor.engine.data.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

public class FavoriteProvider extends ContentProvider {
    /**
     * Table URI for clients; appending a row id, as in .../favorite_info/7, addresses one row.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://bravidor.xphonefree.engine.data.db.FavoriteProvider/favorite_info");
    private static final UriMatcher uriMatcher;

    static {  // 静态构造方法， 用来初始化urlMatcher
        // Code 0 is the table path and code 1 the table path followed by a number, since the #
        // wildcard matches digits only; anything else yields NO_MATCH (-1).
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("bravidor.xphonefree.engine.data.db.FavoriteProvider", "favorite_info", 0);
        uriMatcher.addURI("bravidor.xphonefree.engine.data.db.FavoriteProvider", "favorite_info/#", 1);
    }

    /**
     * Reassigned from the helper at the start of each operation rather than held open from
     * onCreate.
     */
    private SQLiteDatabase database;
    private FavoriteDbHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            // For .../favorite_info/5 the selection becomes "id = ?" with argument "5", discarding
            // whatever the caller passed.
            selection = "id = ?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        // With a table URI and a null selection, every row is deleted; the returned count is the
        // number of rows removed.
        int count = database.delete("favorite_info", selection, selectionArgs);
        return count;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // The table URI reports the dir MIME type and a row URI the item type; any other URI
        // throws.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/favorite_info";
            case 1:
                return "vnd.android.cursor.item/favorite_info";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 0) {
            throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        database = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 when the row cannot be written, so a failed insert
        // returns a URI ending in /-1 instead of throwing.
        long id = database.insert("favorite_info", null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database itself is opened by the first query or
        // write.
        dbHelper = new FavoriteDbHelper(getContext());
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        database = dbHelper.getReadableDatabase();

        // 获取uri
        int match = uriMatcher.match(uri);
        switch (match) {
            case 0:
                break;
            case 1:
                long id = ContentUris.parseId(uri);
                selection = "id = ?";
                selectionArgs = new String[]{String.valueOf(id)};
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The cursor is returned open, and the caller must close it.
        Cursor cursor = database.query("favorite_info", projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            selection = "id = ?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        int count = database.update("favorite_info", values, selection, selectionArgs);
        return count;
    }
}
