/*
 * Keeps one process-wide writable database, opened through DatabaseHelper on first use, and passes
 * inserts, updates, deletes and queries straight to it. getInstance must run before any other
 * call. The context from that first call is the one the helper keeps, and contexts passed later
 * are ignored. Every caller shares the same SQLiteDatabase object.
 */
package net.bravidor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    DatabaseHelper helper;
    SQLiteDatabase database;

    private static DatabaseManager instance = null;

    private DatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
        helper = new DatabaseHelper(context, factory);
        // Opening the database as writable here runs onCreate or onUpgrade at once, so schema work
        // happens inside the first getInstance call.
        database = helper.getWritableDatabase();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a helper.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null)
            instance = new DatabaseManager(context, null);
        return instance;
    }

    public int update(String table, ContentValues values, String whereClause,
                      String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public void recreateTable(String table, String sql) {
        // The table is dropped first and is recreated only when sql is non-empty, so with null or
        // empty sql the table stays dropped. The table must exist, because SQLite rejects a DROP
        // TABLE on a missing table when IF EXISTS is not given.
        database.execSQL("drop table " + table);
        if (null != sql && sql.length() > 0)
            database.execSQL(sql);
    }
}
