/*
 * Keeps blocked phone numbers in a SQLite table, with a lazily loaded in-memory list mirroring it
 * for lookups. Reads go through loadBlackList, which fills the cache once. Add and remove update
 * both the cache and the table, and each write then notifies DataManager so listeners can refresh.
 */
package net.bravidor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import net.bravidor.blacklist.BlackListSqlHelper;
import net.bravidor.data.DataManager.UpdateType;
import net.bravidor.engine.AppHelper;
import net.bravidor.utils.DebugUtil;

/**
 * 访问存储黑名单的数据库的接口
 */
public class BlackListData {

    SQLiteDatabase database;

    BlackListSqlHelper helper;
    
    public BlackListData(Context context) {
        helper = new BlackListSqlHelper(context, "pp_black_list", null,
                1);
        // The database is opened once here and shared by all methods.
        database = helper.getWritableDatabase();
    }
    
    ArrayList<String> blackList;

    /**
     * 从数据库中读出黑名单
     */
    public ArrayList<String> loadBlackList() {
        // Loads only on the first call; later calls return the cached list, even if an earlier
        // query failed and left it empty or partial.
        if (blackList == null) {
            blackList = new ArrayList<String>();
            try {
                Cursor cursor = database.query("black_list_info",
                        null, null, null, null, null, null);
                String blackNumber = "";

                if (cursor.getCount() > 0) {
                    int count = 0;
                    while (cursor.moveToNext()) {
                        // Reads the first column, which in the table as recreated by
                        // clearBlackList is phone_num, its only column.
                        blackNumber = cursor.getString(0);
                        blackList.add(blackNumber);
                        count++;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (DebugUtil.isDebuggable(AppHelper.getContext())) {
                    e.printStackTrace();
                }
            }
        }
        return blackList;
    }
    
    /**
     * 是否在黑名单中
     */
    public boolean isInBlackList(String number) {
        // Null or empty numbers are never considered blocked and do not trigger a load.
        if (number != null && number.length() > 0) {
            if (blackList == null) {
                loadBlackList();
            }
            return blackList.contains(number);
        }
        return false;
    }

    /**
     * 从黑名单中移出
     */
    public int removeFromBlackList(String number) {
        // The cache is touched only if it is already loaded. The delete returns the number of rows
        // removed, which is 0 when the number was absent.
        if (blackList != null) {
            blackList.remove(number);
        }
        int result = database.delete("black_list_info",
                "phone_num=?",
                new String[] {
                    number
                });
        DataManager.notifyUpdate(UpdateType.BLACK_LIST_REMOVE, null);
        return result;
    }

    /**
     * 返回以“|”分隔的黑名单字符串
     */
    public String blackListJoined() {
        StringBuffer stringBuffer = new StringBuffer();
        ArrayList<String> blackList = loadBlackList();
        if (blackList != null) {
            // Example: [111, 222] gives "111|222", and an empty list gives an empty string.
            for (int i = 0; i < blackList.size(); i++) {
                stringBuffer.append(blackList.get(i));
                if (i != blackList.size() - 1) {
                    stringBuffer.append("|");
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 添加到黑名单
     */
    public long addToBlackList(String phoneNumber) {
        long insterId = -1;
        if (phoneNumber != null && phoneNumber.length() > 0) {
            // isInBlackList loads the cache first, so blackList is non-null on the next line.
            // Duplicates are skipped and return -1.
            if (!isInBlackList(phoneNumber)) {
                blackList.add(phoneNumber);
                ContentValues value = new ContentValues();
                value.put("phone_num",
                        phoneNumber);
                // Returns the new row id; SQLite gives -1 on failure.
                insterId = database.insert("black_list_info",
                        phoneNumber, value);
                DataManager.notifyUpdate(UpdateType.BLACK_LIST_ADD, null);
            }
        }
        return insterId;
    }

    /**
     * 清空所有数据
     */
    public void clearBlackList() {
        // Clears the list by dropping and recreating the table; the recreated schema makes
        // phone_num the primary key, and the notification reuses the remove update type.
        database.execSQL(
                "drop table black_list_info");
        if (blackList != null) {
            blackList.clear();
        }
        database.execSQL("create table if not exists black_list_info(phone_num varchar primary key)");
        DataManager.notifyUpdate(UpdateType.BLACK_LIST_REMOVE, null);
    }
}
