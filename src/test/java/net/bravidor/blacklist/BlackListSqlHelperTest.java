package net.bravidor.blacklist;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlackListSqlHelperTest {

    @Test
    public void blockedNumberIsStoredOnce() {
        SQLiteDatabase db = new BlackListSqlHelper(RuntimeEnvironment.getApplication(), "black_list.db", null, 1)
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phone_num", "+15550100");
        db.insert("black_list_info", null, values);
        db.insert("black_list_info", null, values);
        try (Cursor c = db.query("black_list_info", null, null, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
