/*
 * SQLite helper that creates the blacklist table, which holds one row per phone number.
 */
package net.bravidor.blacklist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BlackListSqlHelper extends SQLiteOpenHelper {

    public BlackListSqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqlite) { //验证是否存在
        // phone_num is the primary key, so the same number cannot be stored twice; "if not exists"
        // lets the statement run against an existing table.
        sqlite.execSQL("create table if not exists black_list_info(phone_num varchar primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqliteDatabase, int i, int i1) {

    }
}
