/*
 * Keeps the blocked phone numbers in the shared table black_list_info, with an in-memory list
 * loaded lazily on the first lookup and kept in step by add, remove and clear. A change writes the
 * table, updates the list, posts a state event through MainController and then calls each
 * registered listener. Construction also moves numbers from an older separate database into the
 * store and drops the old table there. The contact-level helpers apply the same per-number
 * operations to each phone entry of a contact.
 */
package net.bravidor.blacklist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;

import net.bravidor.analytics.DebugLog;
import net.bravidor.contact.MainController;
import net.bravidor.contact.StateEvent;
import net.bravidor.database.DatabaseManager;
import net.bravidor.util.AppHelper;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;

public class BlackList {

    DatabaseManager store;

    /**
     * Lazily loaded copy of the table; null until getBlockedNumbers or isBlocked first runs, and
     * the lookups below rely on it mirroring the table.
     */
    ArrayList<String> blockedNumbers;

    private final ArrayList<BlackListListener> listeners = new ArrayList<>();

    public BlackList(final Context context) {
        store = DatabaseManager.getInstance(context);
        SQLiteDatabase database = new BlackListSqlHelper(context, "pp_black_list", null, 1).getWritableDatabase();
        // Counts sqlite_master rows for the old table, so a database that was already migrated
        // skips the copy.
        Cursor cursor = database.rawQuery("select count(*) from sqlite_master where type ='table' and name ='black_list_info' ", null);
        boolean hasOldTable = (cursor.moveToNext()) && (cursor.getInt(0) > 0);
        cursor.close();

        // Moves the numbers of the old database into the store, then drops the old table.
        if (hasOldTable) {
            ArrayList numbers = new ArrayList();
            try {
                cursor = database.query("black_list_info", null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    // Reads the first column of each row; all numbers are collected and the cursor
                    // closed before add writes to the store.
                    for (; cursor.moveToNext(); ) {
                        numbers.add(cursor.getString(0));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                Iterator iterator = numbers.iterator();
                for (; iterator.hasNext(); ) {
                    String number = (String) iterator.next();
                    // add skips numbers already in the store, and no listener can be registered
                    // yet during construction, so nobody is notified.
                    add(number);
                }
                // The drop comes only after every number was added; an exception before it leaves
                // the old table for the next construction to copy again, with duplicates skipped
                // by add.
                database.execSQL("drop table black_list_info");
            } catch (Exception e) {
                if (DebugLog.isEnabled(AppHelper.getContext())) {
                    e.printStackTrace();
                }
            }
        }
        database.close();
    }

    public void addListener(BlackListListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BlackListListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners from inside
        // onBlackListChange without breaking the loop.
        for (BlackListListener listener : new ArrayList<>(listeners)) {
            listener.onBlackListChange();
        }
    }

    /** A contact is blocked when one of its numbers is. */
    public boolean isBlockedContact(Contact contact) {
        ArrayList<DataItem> numbers = contact.getDataList(DataKind.PHONE);
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            if (isBlocked(contact.getDataText(numbers.get(i)))) {
                return true;
            }
        }
        return false;
    }

    /** Blocks every number of the contact; returns how many were added. */
    public int addContact(Contact contact) {
        // Counts the numbers add accepted; add returns -1 for null, empty or already blocked text.
        // Example: numbers A (already blocked) and B (new) give 1, provided the insert for B does
        // not itself return -1.
        int added = 0;
        ArrayList<DataItem> numbers = contact.getDataList(DataKind.PHONE);
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            if (add(contact.getDataText(numbers.get(i))) != -1) {
                added++;
            }
        }
        return added;
    }

    /** Unblocks every number of the contact; returns how many were removed. */
    public int removeContact(Contact contact) {
        int removed = 0;
        ArrayList<DataItem> numbers = contact.getDataList(DataKind.PHONE);
        for (int i = 0; numbers != null && i < numbers.size(); i++) {
            String number = contact.getDataText(numbers.get(i));
            // isBlocked also loads the cached list, so remove below finds it non-null; numbers
            // that are not blocked add nothing to the count.
            if (isBlocked(number)) {
                removed += remove(number);
            }
        }
        return removed;
    }

    public static String getCreateTableSql() {
        return "create table if not exists black_list_info(phone_num varchar primary key)";
    }

    public static void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    public boolean isBlocked(final String phoneNumber) {
        // Exact string match: a number stored as 5551234 does not match the same line written with
        // spaces or a country prefix.
        return (phoneNumber != null) &&
                (phoneNumber.length() > 0) &&
                ((blockedNumbers != null) ? blockedNumbers : getBlockedNumbers())
                        .contains(phoneNumber);
    }

    public int remove(String blockedPhoneNumber) {
        blockedNumbers.remove(blockedPhoneNumber);
        int i = store.delete("black_list_info", "phone_num=?", new String[]{blockedPhoneNumber});
        MainController.postEvent(StateEvent.BLACK_LIST_REMOVE, null);
        notifyListeners();
        return i;
    }

    public ArrayList<String> getBlockedNumbers() {
        // Loads only once: after an exception the list keeps whatever rows were read, and later
        // calls return it without rereading the table.
        if (blockedNumbers == null) {
            blockedNumbers = new ArrayList();
            try {
                Cursor cursor = store.query("black_list_info", null, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        blockedNumbers.add(cursor.getString(0));
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                if (DebugLog.isEnabled(AppHelper.getContext())) {
                    e.printStackTrace();
                }
            }
        }
        return blockedNumbers;
    }

    public long add(String phoneNumber) {
        if (phoneNumber != null &&
                phoneNumber.length() > 0 &&
                !isBlocked(phoneNumber)) {

            // isBlocked above has already loaded the list, so it is non-null here and adding keeps
            // it equal to the table.
            blockedNumbers.add(phoneNumber);

            ContentValues values = new ContentValues();
            values.put("phone_num", phoneNumber);
            long res = store.insert("black_list_info", phoneNumber, values);
            MainController.postEvent(StateEvent.BLACK_LIST_ADD, null);
            notifyListeners();
            return res;
        }
        return -1;
    }

    public String serialize() {
        // Joins the numbers with | in stored order, e.g. [111, 222, 333] gives 111|222|333, and an
        // empty list gives an empty string.
        StringBuffer stb = new StringBuffer();

        ArrayList numbers = getBlockedNumbers();
        if (numbers != null) {
            for (int i = 0; i < numbers.size(); i++) {
                stb.append(numbers.get(i));
                if (i != numbers.size() - 1) {
                    stb.append("|");
                }
            }
        }

        return stb.toString();
    }

    public void clear() {
        // Recreating the table empties it; clearing through getBlockedNumbers leaves a
        // never-loaded cache empty as well instead of null.
        store.recreateTable("black_list_info", getCreateTableSql());
        getBlockedNumbers().clear();
        MainController.postEvent(StateEvent.BLACK_LIST_REMOVE, null);
        notifyListeners();
    }

}
