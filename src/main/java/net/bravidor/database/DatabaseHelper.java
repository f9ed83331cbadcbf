/*
 * Opens the app's SQLite database and hands table creation and schema upgrades to BlackList and
 * GeoInfoStore, which supply the SQL and upgrade steps for their own tables.
 */
package net.bravidor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.bravidor.blacklist.BlackList;
import net.bravidor.geocoder.storage.GeoInfoStore;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // The database file is PP_DB.db at schema version 2. Raising the version makes the
        // framework call onUpgrade with the old and new numbers on the next open.
        super(context, "PP_DB.db", factory, 2);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL(BlackList.getCreateTableSql());
        db.execSQL(GeoInfoStore.getCreateTableSql());
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        BlackList.onUpgrade(db, oldVersion, newVersion);
        GeoInfoStore.upgradeTable(db, oldVersion, newVersion);
    }
}
