package net.bravidor.engine.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Call;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.LMap;
import net.bravidor.engine.TimeHelper;

/**
 * Call-log dataset. Holds calls by id plus a by-number index, and static recent-number state read
 * from the order column.
 */
@SuppressWarnings("unused")
public class DataDBCalls extends DataDB {

    public static DataDBCalls getInstance() {
        return DataDBCalls$Singleton.instance;
    }

    private static final int loaderPriority = DataDB.getDefaultPriority();

    private static String voiceMailNumber;
    private static String orderColumn;
    /**
     * last/prev/older are the recent distinct order-column values, newest first. min/mid/max are
     * the same values sorted as strings.
     */
    private static String minNumber;
    private static String midNumber;
    private static String maxNumber;
    private static String lastNumber;
    private static String prevNumber;
    private static String olderNumber;
    private static boolean isSamsungDevice;
    private static boolean isLgDevice;
    private static LMap<Integer> simSlotMap;
    private static boolean simSelectionEnabled;
    /**
     * While true, applyChanges holds back notifications until the contacts dataset is loaded.
     */
    private static boolean filterUntilContacts = true;

    LMap<Call> calls = new LMap<>();
    /**
     * One reused map. Each query refills it and passes it as the removed set, so a change set's
     * removed map is only valid until the next query.
     */
    private LMap<Call> pendingRemovals = new LMap<>();
    // Candidate column names, decoded before lookup
    public static final String[] encodedColumns = {
            "vlpqxp", "vlplg", "vlpblg", "prghblg", "vxeblg", "vlpbvorwbw|sh",
            "vxevorwfdug", "skrqhbw|sh", "suhihubvlpblg",
            "lfflg", "qhwzrun", "qhwzrunw|sh", "vxew|sh", "qhwzrunbw|sh",
            "prgxohw|sh", "qhww|sh", "vlpw|sh", "w|shgldo", "skrqhlg",
            "vlpblqgh{", "vxevfulswlrqblg", "vxevfulswlrq"};
    /**
     * Fallback columns for when the query without a projection throws. This set lacks the order
     * and message-id columns, so their indexes stay -1.
     */
    public static final String[] projection = {
            android.provider.CallLog.Calls._ID,
            android.provider.CallLog.Calls.DATE,
            android.provider.CallLog.Calls.TYPE,
            android.provider.CallLog.Calls.DURATION,
            android.provider.CallLog.Calls.NUMBER
    };

    /**
     * Invariant: all calls in one set share the same contact and phone index, so any member can
     * serve as the reference.
     */
    final HashMap<String, Set<Call>> callsByNumber = new HashMap<>(512);

    DataDBCalls() {
        super(AppHelper.getContext().getContentResolver(), CallLog.Calls.CONTENT_URI, loaderPriority);
        // Contact changes re-resolve call contacts. Creating this instance also creates the
        // contacts singleton.
        DataDBContacts.getInstance().addObserver(new DataDBCalls$DBObserver(this));
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        isLgDevice = manufacturer.contains("lge");
        isSamsungDevice = manufacturer.contains("samsung");
    }

    public static String getOrderColumn() {
        return orderColumn;
    }

    public static boolean hasMinNumber() {
        return minNumber != null;
    }

    public static boolean hasMidNumber() {
        return midNumber != null;
    }

    public static boolean hasMaxNumber() {
        return maxNumber != null;
    }

    /**
     * Needs the last value plus at least one earlier value.
     */
    public static boolean hasRecentNumbers() {
        return (lastNumber != null) && ((prevNumber != null) || (olderNumber != null));
    }

    /**
     * A null argument never matches, even while minNumber is null.
     */
    public static boolean isMinNumber(String num) {
        return (num != null) && TextUtils.equals(minNumber, num);
    }

    public static boolean isMidNumber(String num) {
        return (num != null) && TextUtils.equals(midNumber, num);
    }

    public static boolean isMaxNumber(String num) {
        return (num != null) && TextUtils.equals(maxNumber, num);
    }

    public static String getLastNumber() {
        return lastNumber;
    }
    public static String getPrevNumber() {
        return prevNumber;
    }
    public static String getOlderNumber() {
        return olderNumber;
    }
    /**
     * Deletes every call-log row synchronously on the calling thread.
     */
    public static void deleteAllCalls() {
        final ContentResolver cr = AppHelper.getContext().getContentResolver();
        cr.delete(CallLog.Calls.CONTENT_URI, null, null);
    }

    public static void deleteCalls(Set<Call> calls) {
        // Delete on a background thread
        new CallDeleter(calls).start();
    }

    public static String getVoiceMailNumber() {
        // The result is cached. "" marks none found or a failed lookup, so those are never
        // retried. A null service leaves the cache null, so the next call tries again.
        if (voiceMailNumber == null) {
            try {
                TelephonyManager tm = (TelephonyManager) AppHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    voiceMailNumber = tm.getVoiceMailNumber();
                    voiceMailNumber = (voiceMailNumber != null) ? ContactsHelper.toDialNumber(voiceMailNumber) : "";
                }
            } catch (Exception ex) {
                voiceMailNumber = "";
            }
        }
        return voiceMailNumber;
    }

    public static boolean isVoiceMail(String number) {
        final String voiceMail = getVoiceMailNumber();
        // With no voicemail number, nothing matches.
        return !TextUtils.isEmpty(voiceMail) && ContactsHelper.isSuffixMatch(number, voiceMail);
    }

    /**
     * Comparison is lexicographic, so "10" sorts before "9". Example with SIM selection on: last
     * "2", prev "1", older "3" gives min "1", mid "2", max "3".
     */
    private static void updateSortedNumbers() {
        if (prevNumber == null) {
            // Only the last number is known
            minNumber = lastNumber;
            midNumber = null;
            maxNumber = null;
        } else if (lastNumber == null) {
            // No last number
            minNumber = prevNumber;
            midNumber = null;
            maxNumber = null;
        } else if (simSelectionEnabled && (olderNumber != null) && !TextUtils.equals(lastNumber, olderNumber) && !TextUtils.equals(prevNumber, olderNumber)) {
            // Order all three distinct numbers
            if (lastNumber.compareTo(prevNumber) <= 0) {
                if (lastNumber.compareTo(olderNumber) <= 0) {
                    minNumber = lastNumber;
                    if (prevNumber.compareTo(olderNumber) <= 0) {
                        midNumber = prevNumber;
                        maxNumber = olderNumber;
                    } else {
                        midNumber = olderNumber;
                        maxNumber = prevNumber;
                    }
                } else {
                    minNumber = olderNumber;
                    midNumber = lastNumber;
                    maxNumber = prevNumber;
                }
            } else {
                if (prevNumber.compareTo(olderNumber) <= 0) {
                    minNumber = prevNumber;
                    if (lastNumber.compareTo(olderNumber) <= 0) {
                        midNumber = lastNumber;
                        maxNumber = olderNumber;
                    } else {
                        midNumber = olderNumber;
                        maxNumber = lastNumber;
                    }
                } else {
                    minNumber = olderNumber;
                    midNumber = prevNumber;
                    maxNumber = lastNumber;
                }
            }
        } else {
            // Order only last and prev numbers
            maxNumber = null;
            if (lastNumber.compareTo(prevNumber) <= 0) {
                minNumber = lastNumber;
                midNumber = prevNumber;
            } else {
                minNumber = prevNumber;
                midNumber = lastNumber;
            }
        }
        // When an order column exists but only one value is known, the single value "5", "2" or
        // "3" becomes mid and min is set to "1".
        if (!TextUtils.isEmpty(orderColumn) && TextUtils.isEmpty(midNumber)) {
            if (TextUtils.equals(minNumber, "5")) {
                minNumber = "1";
                midNumber = "5";
            } else if (TextUtils.equals(minNumber, "2")) {
                minNumber = "1";
                midNumber = "2";
            } else if (TextUtils.equals(minNumber, "3")) {
                minNumber = "1";
                midNumber = "3";
            }
        }
    }

    /**
     * Reuse the contact of a sibling call with the same number to skip a lookup. If there is no
     * sibling, look it up; no match gives null and -1.
     */
    private void copyContactInfo(Call src, Call dst) {
        if (src != null) {
            dst.setContact(src.getContact(), src.getPhoneIndex());
        } else {
            final Pair<Contact, Integer> pair = ContactsHelper.findBestPhoneContact(dst.getNumber());
            dst.setContact(pair == null ? null : pair.first, pair == null ? -1 : pair.second);
        }
    }

    // Re-resolves the contact of a group of calls sharing one number; true if it changed
    boolean refreshContactInfo(Set<Call> list) {
        // Only the first call is checked. This relies on the shared-contact invariant of
        // callsByNumber.
        boolean changed;
        if (list != null && !list.isEmpty()) {
            final Call call = list.iterator().next();
            final Pair<Contact, Integer> pair = ContactsHelper.findBestPhoneContact(call.getNumber());
            final Contact contact = pair == null ? null : pair.first;
            final int index = contact == null ? -1 : pair.second;
            if (contact == call.getContact() && index == call.getPhoneIndex()) {
                changed = false;
            } else {
                for (Call item : list) {
                    item.setContact(contact, index);
                }
                changed = true;
            }
        } else {
            changed = false;
        }
        return changed;
    }

    public static LMap<Call> getCalls() {
        return DataDBCalls.getInstance().calls;
    }

    /**
     * Re-sorts at once so min/mid/max follow the new setting.
     */
    public static void setSimSelectionEnabled(boolean simSelectionEnabled) {
        DataDBCalls.simSelectionEnabled = simSelectionEnabled;
        updateSortedNumbers();
    }

    /**
     * Raw TYPE values mapped to slot numbers for each manufacturer. Values not listed pass through
     * unchanged.
     */
    private static final int[] samsungSlot1Types = {4, 5, 13, 14, 15};
    private static final int[] samsungSlot2Types = {11, 12, 50};
    private static final int[] lgSlot1Types = {5, 10, 6002, 6501, 6517, 6518, 6519, 6520,
            6521, 6522, 6523, 6524, 6525, 6526, 6527, 6528, 6570, 1312, 13, 14, 15, 16,
            111, 112, 113, 114, 611, 613, 614, 612, 1211, 1212, 1213, 1214, 1012, 1224, 9001, 9004};
    private static final int[] lgSlot2Types = {6, 6001, 6502, 6506, 6507, 6508, 6509, 6510,
            6511, 6512, 6513, 6514, 6515, 6516, 6507, 6508, 11, 711, 712, 713, 12, 214, 213, 217,
	    215, 7001, 216, 911, 621, 1111, 1112, 1013, 1225, 9002, 9005};
    private static final int[] lgSlot3Types = {7, 6003, 6503, 6529, 6530, 6531, 6532, 6533, 6534,
            6535, 6536, 6537, 6538, 6539, 6540, 6541, 6542, 6543, 6544, 6545, 6546, 6547, 6548,
            6549, 6550, 6551, 6552, 6569, 1311, 4001, 4002, 4003, 4004, 4101, 4102, 4103, 4104,
            4501, 4503, 4504, 4502, 4005, 4006, 4007, 4008, 4105, 4106, 4107, 4108, 4505, 4507,
            4508, 4506, 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608, 1011, 1226, 9003, 9006};

    public static int getSimSlot(int type) {
        int result = type;
        if (simSlotMap != null) {
            final Integer index = simSlotMap.get((long) type);
            if (index != null) {
                result = index;
            }
        }
        return result;
    }

    private Cursor queryCallLog() {
        // Built once, on the first query. On other devices the map stays null.
        if ((simSlotMap == null) && isLgDevice) {
            simSlotMap = new LMap<>(lgSlot1Types.length + lgSlot2Types.length + lgSlot3Types.length);
            for (int i = 0; i < lgSlot1Types.length; ++i) simSlotMap.put(lgSlot1Types[i], 1);
            for (int i = 0; i < lgSlot2Types.length; ++i) simSlotMap.put(lgSlot2Types[i], 2);
            for (int i = 0; i < lgSlot3Types.length; ++i) simSlotMap.put(lgSlot3Types[i], 3);
        } else if ((simSlotMap == null) && isSamsungDevice) {
            simSlotMap = new LMap<>(samsungSlot1Types.length + samsungSlot2Types.length);
            for (int i = 0; i < samsungSlot1Types.length; ++i) simSlotMap.put(samsungSlot1Types[i], 1);
            for (int i = 0; i < samsungSlot2Types.length; ++i) simSlotMap.put(samsungSlot2Types[i], 2);
        }

        final ContentResolver cr = AppHelper.getContext().getContentResolver();
        // On API 23 and up for this manufacturer, the query uses another URI, while the content
        // observer watches getUri().
        final Uri uri = ((Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) && isSamsungDevice) ?
                Uri.parse("content://logs/call") : getUri();

        Cursor cursor;
        try {
            // A null projection returns every column, which the order and message-id lookups need.
            // Every load sorts by _ID ascending, so the recent-number tracking sees rows oldest
            // first.
            cursor = cr.query(uri, null, null, null,
                    CallLog.Calls._ID + " ASC");
        } catch (Exception ex) {
            try {
                cursor = cr.query(uri, projection, null, null,
                        CallLog.Calls._ID + " ASC");
            } catch (Exception ignored) {
                cursor = null;
            }
        }
        return cursor;
    }

    @Override
    protected DataDB$DBChangesAbstract queryChanges() {
        TimeHelper.now();
        DataDB$DBChangesAbstract changes;
        final Cursor result = queryCallLog();
        if (result == null) changes = null;
        else try {
            int IDIndex = -1;
            int DateIndex = -1;
            int TypeIndex = -1;
            int MaxIndex = -1;
            int DurationIndex = -1;
            int NumberIndex = -1;
            int MessageIdIndex = -1;

            IDIndex = result.getColumnIndex(CallLog.Calls._ID);

            DateIndex = result.getColumnIndex(CallLog.Calls.DATE);
            DurationIndex = result.getColumnIndex(CallLog.Calls.DURATION);
            NumberIndex = result.getColumnIndex(CallLog.Calls.NUMBER);
            TypeIndex = result.getColumnIndex(CallLog.Calls.TYPE);

            MessageIdIndex = result.getColumnIndex("messageid");
            if (MessageIdIndex == -1) {
                MessageIdIndex = result.getColumnIndex("message_id");
            }

            if (!TextUtils.isEmpty(orderColumn)) {
                MaxIndex = result.getColumnIndex(orderColumn);
            }
            // Detection runs only while orderColumn is null. "" marks that no candidate exists,
            // which stops later attempts. It reads the last row and picks the first candidate with
            // a valid value. Failing that, it takes the last candidate with an invalid value, and
            // failing that, the first candidate holding null.
            if ((orderColumn == null) && result.moveToLast()) {
                for (int i = 0; i < encodedColumns.length; ++i) {
                    final String decodedColumn = AppHelper.decode(encodedColumns[i], false);
                    MaxIndex = result.getColumnIndex(decodedColumn);
                    if (MaxIndex != -1) {
                        if (result.isNull(MaxIndex)) {
                            // Column exists but holds no value; remember the first such one
                            if (orderColumn == null) {
                                orderColumn = decodedColumn;
                            }
                        } else {
                            final String number = result.getString(MaxIndex);
                            if ((number.length() == 0) || (number.charAt(0) == '-')) {
                                // Column exists but holds an invalid value; remember it and keep searching
                                orderColumn = decodedColumn;
                            } else {
                                // Column holds a valid value; stop searching
                                orderColumn = decodedColumn;
                                break;
                            }
                        }
                    }
                }
                if (orderColumn == null) {
                    orderColumn = "";
                } else {
                    // The loop may have left MaxIndex on a later candidate.
                    MaxIndex = result.getColumnIndex(orderColumn);
                }
            }

            int totalCount = 0;
            // Presize for the initial load; later loads expect only a few new rows.
            final LMap<Call> newEntries = new LMap<>(calls.isEmpty() ? result.getCount() : 4);
            if (result.moveToFirst()) {
                do {
                    final long id = result.getLong(IDIndex);

                    // Only unseen ids are parsed. Known calls are never updated in place.
                    if (!calls.containsKey(id)) {
                        // Skip rows that carry a message id
                        if (MessageIdIndex >= 0) {
                            // continue jumps to the moveToNext check and skips ++totalCount, so
                            // filtered rows are not counted.
                            if (!result.isNull(MessageIdIndex))
                                continue;
                        }

                        final int callType = getSimSlot(result.getInt(TypeIndex));
                        // Skip types outside 1..799
                        if ((callType < 1) || (callType >= 800)) continue;

                        String oderNumber = null;
                        if ((MaxIndex != -1) && !result.isNull(MaxIndex)) {
                            oderNumber = result.getString(MaxIndex);
                            // An empty value or one starting with '-' counts as no number. A new
                            // value shifts last to prev and prev to older. If the value equals
                            // prev, only last and prev swap: last A, prev B, new B gives last B,
                            // prev A, older unchanged.
                            if ((oderNumber.length() != 0) && (oderNumber.charAt(0) != '-')) {
                                if (!TextUtils.equals(oderNumber, lastNumber)) {
                                    if (!TextUtils.equals(oderNumber, prevNumber)) {
                                        olderNumber = prevNumber;
                                    }
                                    prevNumber = lastNumber;
                                    lastNumber = oderNumber;
                                }
                            } else oderNumber = null;
                        }

                        // Skip type 10 on models whose name starts with "MI"
                        if ((callType == 10) && Build.MODEL.startsWith("MI")) continue;
                        // Rows dropped by the model check above have already updated the recent
                        // numbers.
                        final Call call = new Call(id,
                                result.getLong(DateIndex),
                                result.getLong(DurationIndex),
                                callType,
                                result.getString(NumberIndex),
                                oderNumber);
                        newEntries.append(id, call);
                    }
                    ++totalCount;
                } while (result.moveToNext());
            }
            updateSortedNumbers();

            LMap<Call> deletedEntries = null;
            // Every known id still in the cursor is counted, so a shortfall means deletions.
            // Example: 10 known, 9 still present, 2 new gives 11 against 12, which triggers the
            // removal scan.
            if (totalCount != newEntries.size() + calls.size()) {
                // Something was changed
                pendingRemovals.copyFrom(calls);
                deletedEntries = pendingRemovals;
                if (result.moveToFirst()) {
                    do {
                        deletedEntries.remove(result.getLong(IDIndex));
                    } while (result.moveToNext());
                }
            }

            changes = new DataDBCalls$DBChanges(this, newEntries, null, deletedEntries);
        } catch (Exception ex) {
            // Null makes the loader query again.
            changes = null;
        } finally {
            try {
                result.close();
            } catch (Exception ignored) {
            }
        }
        return changes;
    }

    @Override
    protected DataDB$DBChangesAbstract applyChanges(DataDB$DBChangesAbstract changesValue) {
        final DataDBCalls$DBChanges changes = (DataDBCalls$DBChanges) changesValue;

        if (!isLoaded() && changes.hasAdded()) {
            // The initial load adopts the added map itself. Contacts are filled only if the
            // contacts dataset is already loaded; otherwise the contacts observer fills them on
            // its first dispatch.
            calls = changes.added;
            // Initial load: the added entries become the whole list
            final boolean hasContactsCache = DataDBContacts.getInstance().isLoaded();
            for (int j = calls.size() - 1; j >= 0; --j) {
                final Call call = calls.valueAt(j);
                final String number = call.getNumber();
                Set<Call> list = callsByNumber.get(number);
                if (list == null) {
                    list = new HashSet<>(6);
                    callsByNumber.put(number, list);
                    if (hasContactsCache) copyContactInfo(null, call);
                } else {
                    if (hasContactsCache) copyContactInfo(list.iterator().next(), call);
                }
                list.add(call);
            }
        } else {
            if (changes.hasAdded()) {
                try {
                    final int size = changes.added.size();
                    calls.ensureCapacity(calls.size() + size);
                    for (int i = 0; i < size; ++i) {
                        final Call call = changes.added.valueAt(i);
                        calls.append(call.getId(), call);
                        final String number = call.getNumber();
                        Set<Call> list = callsByNumber.get(number);
                        if (list == null) {
                            list = new HashSet<>(6);
                            callsByNumber.put(number, list);
                        }
                        // A new number group gets a fresh lookup; an existing one copies from its
                        // first member.
                        copyContactInfo(list.isEmpty() ? null : list.iterator().next(), call);
                        list.add(call);
                    }
                } catch (Exception ignored) {
                }
            }
            if (changes.hasRemoved()) {
                try {
                    final int size = changes.removed.size();
                    for (int i = size - 1; i >= 0; --i) {
                        final Call call = changes.removed.valueAt(i);
                        calls.remove(call.getId());
                        final String number = call.getNumber();
                        final Set<Call> list = callsByNumber.get(number);
                        if (list != null) {
                            list.remove(call);
                            if (list.isEmpty()) {
                                callsByNumber.remove(number);
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        // Compacts the map after the adds and removals.
        calls.compact();
        // Null holds back dispatch but DataDB still marks the load done.
        return filterUntilContacts && !(DataDBContacts.getInstance().isLoaded()) ? null : changesValue;
    }

    public boolean hasCalls() {
        return !calls.isEmpty();
    }
}
