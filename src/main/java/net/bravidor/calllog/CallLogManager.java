package net.bravidor.calllog;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DateUtils;
import net.bravidor.util.SettingKey;
import net.bravidor.util.T9Matcher;

/**
 * Manages call log entries, caching, contact matching, SIM slot mapping,
 * primary/secondary/tertiary number tracking, and call deletion.
 * Extends {@link ObservedLoader} for background loading.
 *
 * <p>Obtain instance via {@link #getInstance()}, which lazy-initializes on first call.
 *
 * @see ContactRepository
 * @see ObservedLoader
 * @see CallEntry
 */
public class CallLogManager extends ObservedLoader {

    /** Name of the detected OEM column read for each entry, or empty if none was found. */
    private static String sortColumn;

    // --- SIM type-to-slot mapping tables ---

    /** True if the device is manufactured by LGE. */
    private static boolean isLgDevice;

    /** True if the device is manufactured by Samsung. */
    private static boolean isSamsungDevice;

    /** Maps device-specific call type codes to slot numbers (1, 2, 3). */
    private static SettingKey<Integer> simIdMap;

    /** Whether the device has dual-SIM mode enabled. */
    private static boolean dualSimMode;

    /** Cached voice mailbox number, or empty string if unknown. */
    private static String voiceMailNumber;

    // --- Samsung SIM type codes ---

    private static final int[] samsungSimOneTypes = {4, 5, 13, 14, 15};
    /**
     * Samsung codes map only to slots 1 and 2. Any type not listed is passed through mapSimSlot
     * unchanged.
     */
    private static final int[] samsungSimTwoTypes = {11, 12, 50};

    // --- LGE SIM type codes ---

    private static final int[] lgeSimOneTypes = {5, 10, 6002, 6501, 6517, 6518, 6519, 6520, 6521, 6522, 6523, 6524, 6525, 6526, 6527, 6528, 6570, 1312, 13, 14, 15, 16, 111, 112, 113, 114, 611, 613, 614, 612, 1211, 1212, 1213, 1214, 1012, 1224, 9001, 9004, };

    private static final int[] lgeSimTwoTypes = {6, 6001, 6502, 6506, 6507, 6508, 6509, 6510, 6511, 6512, 6513, 6514, 6515, 6516, 6507, 6508, 11, 711, 712, 713, 12, 214, 213, 217, 215, 7001, 216, 911, 621, 1111, 1112, 1013, 1225, 9002, 9005, };

    /**
     * LG codes map to slots 1, 2 and 3. queryCallLog loads all three lists into simIdMap, sized by
     * their combined length.
     */
    private static final int[] lgeSimThreeTypes = {7, 6003, 6503, 6529, 6530, 6531, 6532, 6533, 6534, 6535, 6536, 6537, 6538, 6539, 6540, 6541, 6542, 6543, 6544, 6545, 6546, 6547, 6548, 6549, 6550, 6551, 6552, 6569, 1311, 4001, 4002, 4003, 4004, 4101, 4102, 4103, 4104, 4501, 4503, 4504, 4502, 4005, 4006, 4007, 4008, 4105, 4106, 4107, 4108, 4505, 4507, 4508, 4506, 4601, 4602, 4603, 4604, 4605, 4606, 4607, 4608, 1011, 1226, 9003, 9006, };

    /**
     * Map a raw call type to a SIM slot using the cached SIM type map.
     *
     * @param simType raw call type from the call log cursor
     * @return 1, 2, or 3 if the raw type maps to a known SIM slot;
     *         otherwise returns the original {@code simType} unchanged
     */
    public static int mapSimSlot(int simType) {
        // With no map (neither LG nor Samsung, or before the first query builds it) the raw type
        // is returned. load() then keeps it only if it lies in 1..799.
        int id;
        if (simIdMap != null) {
            final Integer mapped = simIdMap.get((long) simType);
            id = mapped != null ? mapped : simType;
        } else {
            id = simType;
        }
        return id;
    }

    /**
     * Delete one or multiple calls from the system call log.
     * Runs on a background thread.
     *
     * @param set calls to delete; null entries are skipped
     */
    public static void deleteCalls(Set<CallEntry> set) {
        // Returns at once. The delete runs on the new thread, and its failures are never reported
        // back to the caller.
        new CallDeleteThread(set).start();
    }

    /** Candidate column names probed on the last call log entry. */
    public static final String[] columnCandidates = { "vlpqxp", "vlplg", "vlpblg", "prghblg", "vxeblg", "vlpbvorwbw|sh", "vxevorwfdug", "skrqhbw|sh", "suhihubvlpblg", "lfflg", "qhwzrun", "qhwzrunw|sh", "vxew|sh", "qhwzrunbw|sh", "prgxohw|sh", "qhww|sh", "vlpw|sh", "w|shgldo", "skrqhlg", "vlpblqgh{", "vxevfulswlrqblg", "vxevfulswlrq"};

    /** Columns queried from the call log when a full query fails. */
    public static final String[] projection = {CallLog.Calls._ID, CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION, CallLog.Calls.NUMBER};

    /** Id passed to the base loader. */
    private static final int logSource;

    static {
        // The id is taken once during class initialisation, so every instance passes the same
        // value to the base loader.
        logSource = newLoaderId();
    }

    /** Combined key→CallEntry cache for fast lookup by ID. */
    SettingKey<CallEntry> cache = new SettingKey<>();

    /** Reusable buffer for detecting deleted call entries across load cycles. */
    private SettingKey<CallEntry> removedCache = new SettingKey<>();

    /**
     * Number-keyed index into the call cache; allows bulk lookup when
     * a contact match changes and we need to update all calls to that number.
     */
    final HashMap<String, Set<CallEntry>> callsByNumber = new HashMap<>(512);

    /**
     * Attach contact info to a call entry.
     *
     * @param entryToCopy if non-null, reuse its contact attachment; otherwise match by phone number
     * @param entryToApply target entry to attach the contact info to
     */
    private void applyContact(final CallEntry entryToCopy, final CallEntry entryToApply) {
        // All calls in one number group share one contact, so copying from any member avoids a
        // second lookup.
        if (entryToCopy != null) {
            // Reuse contact info from an entry already known to match (same number).
            entryToApply.attachContacts(entryToCopy.getContacts(), entryToCopy.getPosition());
        } else {
            // First occurrence — match phone number to a contact.
            final Pair pair = T9Matcher.findBestContact(entryToApply.getPhone());
            // With no match the entry gets a null contact and position -1, the same pair
            // updateContactInfo assigns.
            entryToApply.attachContacts(pair != null ? (Contact) pair.first : null, pair != null ? (int) pair.second : -1);
        }
    }

    /**
     * Enable or disable dual-SIM mode.  Triggers immediate recomputation
     * of primary/secondary/tertiary number assignments.
     *
     * @param dualSim whether the device has dual SIM support
     */
    public static void setDualSimMode(final boolean dualSim) {
        // Numbers are re-sorted at once because the dual-SIM flag decides whether a third slot is
        // used.
        dualSimMode = dualSim;
        recomputeNumbers();
    }

    /**
     * Check if the given number is the primary number.
     *
     * @param phone phone number to check
     * @return true if it matches the primary number
     */
    public static boolean isPrimaryNumber(final String phone) {
        // TextUtils.equals treats two nulls as equal. The null check stops a null phone from
        // matching while no primary number is known.
        return phone != null && TextUtils.equals(primaryNumber, phone);
    }

    /**
     * Check if the given number is the secondary number.
     *
     * @param phone phone number to check
     * @return true if it matches the secondary number
     */
    public static boolean isSecondaryNumber(final String phone) {
        return phone != null && TextUtils.equals(secondaryNumber, phone);
    }

    /**
     * Re-match a call group's contact info against the current contact database.
     * Used when contact data changes.
     *
     * @param calls calls to re-match; null or empty is safely ignored
     * @return true if the group's contact info changed
     */
    boolean updateContactInfo(final Set<CallEntry> calls) {
        boolean updated;
        if (calls != null && !calls.isEmpty()) {
            // Only the first entry is compared. applyContact gave every entry in the group the
            // same contact and position, so one stands for all.
            final CallEntry first = calls.iterator().next();
            final Pair<Contact, Integer> pair = T9Matcher.findBestContact(first.getPhone());
            final Contact newInfo = pair != null ? pair.first : null;
            final int pos = newInfo != null ? pair.second : -1;
            // Contacts compare by identity, so a re-created Contact object counts as a change even
            // when its data is equal.
            if (newInfo != first.getContacts() || pos != first.getPosition()) {
                for (CallEntry entry : calls) {
                    entry.attachContacts(newInfo, pos);
                }
                updated = true;
            } else {
                updated = false;
            }
        } else {
            updated = false;
        }
        return updated;
    }

    /**
     * Check if the given number is the tertiary number.
     *
     * @param number phone number to check
     * @return true if it matches the tertiary number
     */
    public static boolean isTertiaryNumber(final String number) {
        return number != null && TextUtils.equals(tertiaryNumber, number);
    }

    /**
     * Check if the phone number is the device's voice mailbox number.
     *
     * @param number phone number to check
     * @return true if the number matches the voicemail number
     */
    public static boolean isVoiceMail(String number) {
        // An empty or unknown voicemail number never matches, whatever the input.
        final String voiceMailNumber = getVoiceMailNumber();
        return !TextUtils.isEmpty(voiceMailNumber) && T9Matcher.matchesSuffix(number, voiceMailNumber);
    }

    /**
     * Get the singleton instance, lazy-initializing on first call.
     * Uses the {@link InstanceHolder} pattern for thread-safe lazy initialization.
     *
     * @return the singleton CallLogManager instance
     */
    public static CallLogManager getInstance() {
        // Reading InstanceHolder triggers its class initialisation, which the JVM runs once, so
        // the constructor runs only on the first call.
        return InstanceHolder.instance;
    }

    /** True if a primary number is known. */
    public static boolean hasPrimaryNumber() {
        return primaryNumber != null;
    }

    /** True if a secondary number is known. */
    public static boolean hasSecondaryNumber() {
        return secondaryNumber != null;
    }

    /** True if a tertiary number is known. */
    public static boolean hasTertiaryNumber() {
        return tertiaryNumber != null;
    }

    /** True if there is call history from at least two distinct numbers. */
    public static boolean hasHistory() {
        // Needs the latest hardware number plus at least one older distinct one. A single repeated
        // number gives false.
        return latestNumber != null && (previousNumber != null || olderNumber != null);
    }

    /** Most recently seen number across all entries. */
    public static String getLatestNumber() {
        return latestNumber;
    }

    /** Second most recently seen number (different from latest). */
    public static String getPreviousNumber() {
        return previousNumber;
    }

    /** Third most recently seen number. */
    public static String getOlderNumber() {
        return olderNumber;
    }

    /** The detected OEM column name, or empty if none was found. */
    public static String getSortColumn() {
        return sortColumn;
    }

    /** Opens the contacts app's editor on the raw contact that holds the item. */
    public static void editDataItem(DataItem item) {
        Intent intent = new Intent(Intent.ACTION_EDIT, ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, item.getAccountId()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppHelper.startActivitySafe(AppHelper.getContext(), intent);
    }

    /** Delete all entries from the system call log; returns how many were deleted. */
    public static int clearCallLog() {
        return AppHelper.getContext().getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
    }

    /**
     * Get the cached voice mailbox number, fetching from TelephonyManager on first call.
     *
     * @return the voicemail number string, or empty string if none configured
     */
    public static String getVoiceMailNumber() {
        // Null means not fetched yet. If no TelephonyManager is returned the value stays null and
        // the fetch is retried on the next call.
        if (voiceMailNumber == null) {
            try {
                final TelephonyManager tm = (TelephonyManager) AppHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    voiceMailNumber = tm.getVoiceMailNumber();
                    if (voiceMailNumber == null) {
                        voiceMailNumber = "";
                    } else {
                        voiceMailNumber = T9Matcher.extractDialNumber(voiceMailNumber);
                    }
                }
            } catch (Exception e) {
                // On any failure the empty string is cached, so the lookup is not retried.
                voiceMailNumber = "";
            }
        }
        return voiceMailNumber;
    }

    /** Direct access to the call entry cache. */
    public static SettingKey<CallEntry> getCache() {
        return getInstance().cache;
    }

    /** Smallest of the known numbers, by string order. */
    private static String primaryNumber;

    /** Second of the known numbers, by string order. */
    private static String secondaryNumber;

    /** Third of the known numbers, by string order. */
    private static String tertiaryNumber;

    /** Most recently seen number from any call log entry. */
    private static String latestNumber;

    /** Second most recently seen number (different from latest). */
    private static String previousNumber;

    /** Third most recently seen number. */
    private static String olderNumber;

    /**
     * Recompute primary/secondary/tertiary numbers from the latest/previous/older
     * observations, ordered by string comparison.
     * <p>
     * When dual-SIM is enabled and three distinct numbers exist,
     * all three are assigned.
     * Otherwise only two slots are used.
     * If a column was detected, no secondary number is set and the primary is
     * "2", "3" or "5", the primary becomes "1" and the old value the secondary.
     */
    private static void recomputeNumbers() {
        // Local copies so every comparison below works on one snapshot of the three static fields.
        final String latest = latestNumber;
        final String previous = previousNumber;
        final String older = olderNumber;
        // With fewer than two observations only the primary slot is filled, and it may be null.
        if (previous == null) {
            primaryNumber = latest;
            secondaryNumber = null;
            tertiaryNumber = null;
        } else if (latest == null) {
            primaryNumber = previous;
            secondaryNumber = null;
            tertiaryNumber = null;
        } else if (dualSimMode && older != null && !TextUtils.equals(latest, older) && !TextUtils.equals(previous, older)) {
            // Sorts by string order, e.g. latest "2", previous "1", older "3" gives primary "1",
            // secondary "2", tertiary "3". Note that "10" sorts before "9".
            if (latest.compareTo(previous) <= 0) {
                if (latest.compareTo(older) <= 0) {
                    primaryNumber = latest;
                    if (previous.compareTo(older) <= 0) {
                        secondaryNumber = previous;
                        tertiaryNumber = older;
                    } else {
                        secondaryNumber = older;
                        tertiaryNumber = previous;
                    }
                } else {
                    primaryNumber = older;
                    secondaryNumber = latest;
                    tertiaryNumber = previous;
                }
            } else if (previous.compareTo(older) <= 0) {
                primaryNumber = previous;
                if (latest.compareTo(older) <= 0) {
                    secondaryNumber = latest;
                    tertiaryNumber = older;
                } else {
                    secondaryNumber = older;
                    tertiaryNumber = latest;
                }
            } else {
                primaryNumber = older;
                secondaryNumber = previous;
                tertiaryNumber = latest;
            }
        } else {
            // Two slots: the smaller string is primary, e.g. "7" and "12" give primary "12" and
            // secondary "7".
            tertiaryNumber = null;
            if (latest.compareTo(previous) <= 0) {
                primaryNumber = latest;
                secondaryNumber = previous;
            } else {
                primaryNumber = previous;
                secondaryNumber = latest;
            }
        }
        // Applies only after a column was detected and at most one number was seen. A lone "2",
        // "3" or "5" moves to secondary with "1" as primary; any other lone value is kept.
        if (!TextUtils.isEmpty(sortColumn) && TextUtils.isEmpty(secondaryNumber)) {
            if (TextUtils.equals(primaryNumber, "5")) {
                primaryNumber = "1";
                secondaryNumber = "5";
            } else if (TextUtils.equals(primaryNumber, "2")) {
                primaryNumber = "1";
                secondaryNumber = "2";
            } else if (TextUtils.equals(primaryNumber, "3")) {
                primaryNumber = "1";
                secondaryNumber = "3";
            }
        }
    }

    /**
     * Register for contact changes and detect the device manufacturer.
     */
    CallLogManager() {
        // Registers against the call log URI with the id reserved in the static initialiser.
        super(AppHelper.getContext().getContentResolver(), CallLog.Calls.CONTENT_URI, logSource);

        // The observer holds this manager, so from now on contact changes re-match the cached
        // calls.
        ContactRepository.getInstance().addListener(new CallLogObserver(this));

        // --- Detect manufacturer for the SIM mapping scheme ---
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        // These flags are static but set here, so queryCallLog depends on the instance existing
        // before it builds the SIM map.
        isLgDevice = manufacturer.contains("lge");
        isSamsungDevice = manufacturer.contains("samsung");
    }

    /**
     * Issue the query to read calls from available call-log sources.
     * On the first load, entries are sorted by ID.
     *
     * @return the query cursor, or null on failure
     */
    private Cursor queryCallLog() {
        // Samsung uses a 2-SIM type mapping; LG uses up to 3.
//NOT_LOCALIZABLE<
        if (isLgDevice && simIdMap == null) {
            // The map is built once per process, and LG takes precedence if both flags are set.
            // The slot 3 stores run last.
            final int numTypes = lgeSimOneTypes.length + lgeSimTwoTypes.length + lgeSimThreeTypes.length;
            simIdMap = new SettingKey<>(numTypes);
            for (int i = 0; i < lgeSimOneTypes.length; ++i) {
                simIdMap.store(lgeSimOneTypes[i], 1);
            }
            for (int i = 0; i < lgeSimTwoTypes.length; ++i) {
                simIdMap.store(lgeSimTwoTypes[i], 2);
            }
            for (int i = 0; i < lgeSimThreeTypes.length; ++i) {
                simIdMap.store(lgeSimThreeTypes[i], 3);
            }
        } else if (isSamsungDevice && simIdMap == null) {
            final int numTypes = samsungSimOneTypes.length + samsungSimTwoTypes.length;
            simIdMap = new SettingKey<>(numTypes);
            for (int i = 0; i < samsungSimOneTypes.length; ++i) {
                simIdMap.store(samsungSimOneTypes[i], 1);
            }
            for (int i = 0; i < samsungSimTwoTypes.length; ++i) {
                simIdMap.store(samsungSimTwoTypes[i], 2);
            }
        }
//>NOT_LOCALIZABLE
        final ContentResolver resolver = AppHelper.getContext().getContentResolver();
        Uri uri;
        Cursor cursor = null;
        // On Android M and later, Samsung devices are queried through their own logs provider
        // first.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && isSamsungDevice) {
            uri = Uri.parse("content://logs/call");
        } else {
            uri = getUri();
        }
        try {
            // Rows come in ascending id order, so the newest hardware number is seen last.
            cursor = resolver.query(uri, null, null, null, Calls._ID + " ASC");
            if (cursor != null) return cursor;
        } catch (Exception ignored) {}
        // If the all-columns query fails, retry with the fixed projection, which has neither the
        // OEM column nor a message id column.
        try {
            cursor = resolver.query(uri, projection, null, null, Calls._ID + " ASC");
            if (cursor != null) return cursor;
        } catch (Exception ignored) {}
        // Fall back to the standard call log URI with the same two attempts. The result may still
        // be null.
        uri = getUri();
        try {
            cursor = resolver.query(uri, null, null, null, Calls._ID + " ASC");
            if (cursor != null) return cursor;
        } catch (Exception ignored) {}
        try {
            cursor = resolver.query(uri, projection, null, null, Calls._ID + " ASC");
        } catch (Exception ignored) {}
        return cursor;
    }

    /**
     * May be called from a background thread.
     *
     * @return changes representing the full (or incremental) call list
     */
    @Override
    protected ChangeResult load() {
        DateUtils.now();
        return read(queryCallLog(), true);
    }

    /** Reads the rows of a call log cursor as changes to the cache, and closes it if asked. */
    private ChangeResult read(final Cursor cursor, final boolean close) {
        // Returning null tells the base loader that nothing was read.
        if (cursor == null) return null;

        try {
            final int idIndex = cursor.getColumnIndex(Calls._ID);
            final int dateIndex = cursor.getColumnIndex(Calls.DATE);
            final int durationIndex = cursor.getColumnIndex(Calls.DURATION);
            final int numberIndex = cursor.getColumnIndex(Calls.NUMBER);
            final int typeIndex = cursor.getColumnIndex(Calls.TYPE);
            // Rows with a message id are skipped below. Both spellings are probed, and -1 means
            // neither column exists.
            int messageIdIndex = cursor.getColumnIndex("messageid");
            if (messageIdIndex == -1) {
                messageIdIndex = cursor.getColumnIndex("message_id");
            }

            // A null sortColumn counts as empty here, so the index stays -1 until the detection
            // below sets it.
            int primaryColumnIndex = TextUtils.isEmpty(sortColumn) ? -1 : cursor.getColumnIndex(sortColumn);

            // On the first load, detect the OEM column from the last entry.
            if ((sortColumn == null) && cursor.moveToLast()) {
                // Precedence: the first candidate with a non-empty value not starting with '-'
                // wins. Otherwise the last one with an empty or '-' value wins, and failing that
                // the first one whose value is null.
                for (int i = 0; i < columnCandidates.length; i++) {
                    // Each candidate is converted with AppHelper.shiftChars before the lookup,
                    // because the stored strings are not used as column names directly.
                    final String name = AppHelper.shiftChars(columnCandidates[i], false);
                    primaryColumnIndex = cursor.getColumnIndex(name);
                    if (primaryColumnIndex == -1) continue;
                    if (cursor.isNull(primaryColumnIndex)) {
                        if (sortColumn == null) sortColumn = name;
                        continue;
                    }
                    final String value = cursor.getString(primaryColumnIndex);
                    if ((value.length() == 0) || (value.charAt(0) == '-')) {
                        sortColumn = name;
                        continue;
                    }
                    sortColumn = name;
                    break;
                }
                if (sortColumn == null) {
                    sortColumn = "";
                } else {
                    primaryColumnIndex = cursor.getColumnIndex(sortColumn);
                }
            }

            // A first load sizes the map for every row, while later loads expect only a few new
            // calls.
            final SettingKey<CallEntry> added = new SettingKey<>(cache.isEmpty() ? cursor.getCount() : 4);

            int total = 0;
            if (cursor.moveToFirst()) {
                do {
                    final long id = cursor.getLong(idIndex);
                    if (!cache.contains(id)) {
                        if (messageIdIndex < 0 || cursor.isNull(messageIdIndex)) {
                            final int simType = mapSimSlot(cursor.getInt(typeIndex));
                            // Only slots and raw types in 1..799 are kept. Anything else is
                            // dropped and not counted.
                            if (simType >= 1 && simType < 800) {
                                String hardwareNumber = null;

                                if ((primaryColumnIndex != -1) && !cursor.isNull(primaryColumnIndex)) {
                                    hardwareNumber = cursor.getString(primaryColumnIndex);
                                    // An empty or '-'-prefixed value counts as no hardware number.
                                    if ((hardwareNumber.length() == 0) || (hardwareNumber.charAt(0) == '-')) {
                                        hardwareNumber = null;
                                    } else if (!TextUtils.equals(hardwareNumber, latestNumber)) {
                                        if (!TextUtils.equals(hardwareNumber, previousNumber)) {
                                            olderNumber = previousNumber;
                                        }
                                        previousNumber = latestNumber;
                                        latestNumber = hardwareNumber;
                                    }
                                }

                                // Rows skipped here are neither cached nor counted, so they do not
                                // disturb the removal check.
                                if (simType == 10 && Build.MODEL.startsWith("MI")) {
                                    // type 10 entries are skipped on MI models and not counted
                                } else {
                                    final CallEntry entry = new CallEntry(id, cursor.getLong(dateIndex), cursor.getLong(durationIndex), simType, cursor.getString(numberIndex), hardwareNumber);
                                    added.put(id, entry);
                                    total++;
                                }
                            }
                        }
                    } else {
                        // Rows already cached still count, so the total can be compared with the
                        // cache size.
                        total++;
                    }
                } while (cursor.moveToNext());
            }

            recomputeNumbers();

            SettingKey<CallEntry> removed = null;
            // A mismatch means some cached ids are missing from the cursor. E.g. with cache 10,
            // added 2 and 9 cached rows found, total is 11 against 12, so the cursor is scanned
            // again.
            if (total != cache.size() + added.size()) {
                // Starts from every cached entry and strikes out the ids still present. Whatever
                // remains was deleted.
                removedCache.copyFrom(cache);
                removed = removedCache;
                if (cursor.moveToFirst()) {
                    do {
                        removed.remove(cursor.getLong(idIndex));
                    } while (cursor.moveToNext());
                }
            }

            // load() never fills the changed group; only added and removed are set.
            return new CallLogChanges(this, added, null, removed);

        } catch (Exception ignored) {

        } finally {
            // Runs on every path, including the return above, so the cursor is closed when asked.
            if (close) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * When true, changes are not reported until contacts are loaded.
     */
    private static boolean clearOnIdle = true;

    /**
     * Merge a loaded change set into the in-memory cache and number index.
     * Called first time and after incremental updates.
     *
     * @param changes the loaded call log changes
     * @return the processed ChangeResult, or null while contacts are not loaded
     */
    @Override
    protected ChangeResult transform(final ChangeResult changes) {
        final CallLogChanges callChanges = (CallLogChanges) changes;

        // A first load with no rows falls through to the incremental branch, and the cache stays
        // as it was.
        if (!isReady() && callChanges.hasAdded()) {
            // first load - add all found calls.
            cache = callChanges.added;

            // inform calls if contacts already loaded
            final boolean contactsLoaded = ContactRepository.getInstance().isReady();

            // add all calls to phone map
            for (int i = cache.size() - 1; i >= 0; --i) {
                final CallEntry entry = cache.valueAt(i);
                final String phone = entry.getPhone();
                Set set = (Set) callsByNumber.get(phone);
                if (set == null) {
                    // prepare calls set for phone number
                    set = new HashSet(6);
                    callsByNumber.put(phone, set);
                    // find appropriate contact and apply it to call entry
                    if (contactsLoaded) {
                        // When contacts are not loaded, entries stay unmatched here until
                        // CallLogObserver re-matches the groups.
                        applyContact(null, entry);
                    }
                } else if (contactsLoaded) {
                    // we already have calls with this phone number
                    // we can apply already found contact to the new call entry
                    applyContact((CallEntry) set.iterator().next(), entry);
                }
                // add current call to phone map
                set.add(entry);
            }
        } else {
            if (callChanges.hasAdded()) {
                try {
                    final int addedCount = callChanges.added.size();
                    // Grow the cache for the new entries.
                    cache.ensureCapacity(cache.size() + addedCount);
                    for (int i = 0; i < addedCount; ++i) {
                        final CallEntry entry = callChanges.added.valueAt(i);
                            cache.put(entry.getId(), entry);

                        // add changed call to phone map
                        final String phone = entry.getPhone();
                        // Incremental adds are matched even before contacts are loaded. The first
                        // member of a non-empty group supplies the contact.
                        Set set = (Set) callsByNumber.get(phone);
                        if (set == null) {
                            // prepare calls set for phone number
                            set = new HashSet(6);
                            callsByNumber.put(phone, set);
                        }

                        // find appropriate contact and apply it to call entry
                        applyContact(set.isEmpty() ? null : (CallEntry) set.iterator().next(), entry);
                        // add current call to phone map
                        set.add(entry);
                    }
                } catch (Exception ignored) {

                }
            }

            if (callChanges.hasRemoved()) {
                try {
                    for (int i = callChanges.removed.size() - 1; i >= 0; --i) {
                        final CallEntry entry = callChanges.removed.valueAt(i);
                        cache.remove(entry.getId());
                        // remove this call from number map
                        final String phone = entry.getPhone();
                        final Set set = (Set) callsByNumber.get(phone);
                        if (set != null) {
                            set.remove(entry);
                            // remove empty phone list
                            if (set.isEmpty()) {
                                // Empty groups are dropped so callsByNumber only holds numbers
                                // that still have cached calls.
                                callsByNumber.remove(phone);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }

        cache.compact();

        // While clearOnIdle is set and contacts are not ready, null holds the change back,
        // although the cache above is already updated.
        return !clearOnIdle || ContactRepository.getInstance().isReady() ? changes : null;
    }

    /** A loader of the call log's rows, for pages that load it through a LoaderManager. */
    public Loader<Cursor> createLoader(Context context) {
        return new CursorLoader(context, getUri(), null, null, null, Calls._ID + " ASC");
    }

    /** Takes the rows of a cursor from such a loader into the cache; the loader keeps the cursor. */
    public void setCursor(Cursor cursor) {
        DateUtils.now();
        dispatch(read(cursor, false));
    }

    /** True while no rows have been read yet. */
    public boolean needsReload() {
        return !isReady();
    }

    /** Matches the cached calls with the contacts again. */
    public void refresh() {
        for (Set<CallEntry> calls : callsByNumber.values()) {
            updateContactInfo(calls);
        }
    }

    /** @return true if the call cache is not empty */
    public boolean hasCachedCalls() {
        return !cache.isEmpty();
    }
}
