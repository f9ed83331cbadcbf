/*
 * Drives the phone-pad screen. It turns the cached call log into display groups, keeps the typed
 * digit string and its cursor, runs a T9 search over merged history groups, and tracks speed-dial
 * and multi-select state. Main-controller and settings events arrive through update, which
 * rebuilds key tables and groups or resets mode and filter, while contact and call-log changes
 * reach one shared data observer. Every digit change goes through setDigits, which restarts the
 * search and posts state events, so callers use setFilter, appendDigit or deleteDigit rather than
 * writing the field. Mode, a flag and speed-dial slots persist through the Persistable methods.
 */
package net.bravidor.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import net.bravidor.util.AppHelper;
import net.bravidor.util.CallEntry;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.DateUtils;
import net.bravidor.util.DialerHelper;
import net.bravidor.util.Persistable;
import net.bravidor.util.RelativeDay;
import net.bravidor.util.ResultTask;
import net.bravidor.util.SearchResult;
import net.bravidor.util.SettingKey;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.calllog.ContactRepository;

import bravidor.xphonefree.R;

public class PhonepadController implements Observer, Persistable {
    /**
     * Task id taken once for the class and passed to every FilterTask started here, so all search
     * runs share one id.
     */
    private final static int filterLimit = ResultTask.newTaskId();
    final SpeedDialStore speedDial = new SpeedDialStore(this);
    public static final Comparator<String> stringComparator = new StringComparator();
    public static final Comparator<CallEntry> callComparator = new CallDateComparator();
    public static final Comparator<HistoryGroup> groupComparator = new HistoryGroupComparator();
    public static final Comparator<Pair<SearchResult, HistoryGroup>> pairComparator = new PairComparator();
    public static final Comparator<Pair<SearchResult, HistoryGroup>> orderedPairComparator = new PairNameComparator();
    /**
     * Current search task, or null when there are no digits; refreshFilter cancels the previous
     * task before replacing it.
     */
    ResultTask<Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>>> filterTask;
    private boolean hideFlag = false;
    /**
     * Display list built by rebuildGroups: history groups in call order, with a null marker before
     * each new relative day when grouping by date, so every reader must skip nulls.
     */
    private List<HistoryGroup> visibleGroups = new ArrayList<>();
    /**
     * Groups merged per contact or per number across the whole history, ordered by
     * groupComparator; the search runs over a copy of this set.
     */
    private TreeSet<HistoryGroup> sortedGroups = new TreeSet<>(groupComparator);
    /**
     * Unmerged groups in creation order, refilled on each rebuild and used to build visibleGroups.
     */
    private List<HistoryGroup> allGroups = new ArrayList<>(128);
    /**
     * Search results; refreshFilter empties both sets when there are no digits.
     */
    Set<Pair<SearchResult, HistoryGroup>> filteredPairs = new TreeSet<>(pairComparator);
    Set<SearchResult> filteredKeys = new TreeSet<>(T9Matcher.secondaryComparator);
    HashSet<Contact> contactSet = new HashSet<>();
    /**
     * Raw digits as typed, never null because setDigits maps null to an empty string.
     */
    String digits = "";
    /**
     * Value held before the last digit change, used by restorePreviousDigits.
     */
    private String previousDigits = "";
    private boolean t9Visible = true;
    /**
     * Digits handed in from outside, applied once on PHONEPAD_DEFAULTS and then cleared.
     */
    private String initialDigits = "";
    ScreenMode mode = ScreenMode.CALL_HISTORY;
    private PhonepadCursor cursor = new PhonepadCursor(this);
    private HashSet<CallEntry> selectedCalls = new HashSet<>();
    private boolean selectionMode = false;

    /**
     * Subscribes to main-controller and settings events, and registers one data observer with both
     * the contact repository and the call-log manager.
     */
    public PhonepadController() {
        MainController.subscribe(this);
        AppSettings.subscribe(this);

        final PhonepadDataObserver phonepadDataObserver = new PhonepadDataObserver(this);
        ContactRepository.getInstance().addListener(phonepadDataObserver);
        CallLogManager.getInstance().addListener(phonepadDataObserver);
    }

    /**
     * Turns a dialled speed-dial number into a zero-based slot: the extracted number is parsed and
     * reduced by one, so "5" gives 4 and "1" gives 0. Any exception from parsing, such as for an
     * empty, non-numeric or too long string, gives -1, the same value setMode uses to clear the
     * speed-dial selection.
     */
    public static int digitToIndex(String dial) {
        try {
            return Integer.parseInt(T9Matcher.extractDialNumber(dial)) - 1;
        } catch (Exception ignored) {
        }
        return -1;
    }

    /**
     * Rebuilds the history in three passes: collect the calls within the time limit and sort them,
     * split them into display groups per contact, per phone entry or per number, then merge those
     * groups into one per contact or number for sortedGroups. A new display group starts when date
     * grouping is on and the relative day differs from the group's, or when missed-call
     * highlighting is on and exactly one of the two call types is missed. Ends by refreshing the
     * search and the details panel.
     */
    void rebuildGroups(boolean async) {
        visibleGroups.clear();
        allGroups.clear();

        //Read settings
        final boolean highlightMissed = AppSettings.isEnabled(PrefKey.HISTORY_HIGHLIGHT_MISSED_CALLS);
        final boolean groupByDate = AppSettings.isEnabled(PrefKey.HISTORY_GROUP_BY_DATE);
        final CallShowMode label = AppSettings.getHistoryLimitMode();
        final long dayTimeMills = AppSettings.getHistoryLimitTime();

        //Add calls within limit date to treeset
        HistoryGroup lastGroup;
        // The list is sorted by callComparator below, so calls of the same moment all stay.
        final List<CallEntry> allCalls = new ArrayList<>();
        final SettingKey<CallEntry> calls = CallLogManager.getCache();
        // A limit of zero means no time limit. Otherwise a call is kept when its date is at or
        // after the limit, so a limit of 1000 keeps a call dated 1000 and drops one dated 999. The
        // cache is walked from its end, but the sort below sets the final order.
        if (dayTimeMills != 0) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                final CallEntry entry = calls.get(i);
                if ((dayTimeMills == 0) || (entry.getDate() - dayTimeMills) >= 0) {
                    allCalls.add(entry);
                }
            }
        } else { // No limit set so all calls can be added
            for (int i = calls.size() - 1; i >= 0; i--) {
                allCalls.add(calls.get(i));
            }
        }
        // Grouping walks the calls in this order, so each key's open group only grows with that
        // key's next call in sort order.
        Collections.sort(allCalls, callComparator);

        //Process visible calls according to grouping
        final Map<DataItem, HistoryGroup> nameGroups = new LinkedHashMap<>(128);
        final Map<Contact, HistoryGroup> contactGroups = new LinkedHashMap<>(128);
        final LinkedList<HistoryGroup> numberGroups = new LinkedList<>();

        // NONE skips all grouping, so every call that passes the history filter gets its own
        // group.
        if (label != CallShowMode.NONE) {
            for (final CallEntry entry : allCalls) {
                if (!isExcluded(entry)) {
                    final Contact contact = entry.getContacts();
                    if (contact != null) {
                        // Grouping by contact puts every number of one contact into the same
                        // group.
                        if (label == CallShowMode.GROUP_BY_CONTACT) {
                            lastGroup = contactGroups.get(contact);
                            if ((lastGroup == null) ||
                                    ((groupByDate && (DateUtils.relativeDay(lastGroup.getDate()) != DateUtils.relativeDay(entry.getDate()))) ||
                                            ((highlightMissed) && (lastGroup.getType() != entry.getType()) && (entry.getType() == CallLog.Calls.MISSED_TYPE || lastGroup.getType() == CallLog.Calls.MISSED_TYPE)))) {
                                lastGroup = new HistoryGroup(groupByDate);
                                contactGroups.put(contact, lastGroup);
                                allGroups.add(lastGroup);
                            }
                            lastGroup.addEntry(entry);
                        } else {
                            // Any other grouping mode keys by the contact's phone item at the
                            // call's position, so calls to two numbers of one contact form
                            // separate groups.
                            final DataItem item = contact.getDataAt(DataKind.PHONE, entry.getPosition());
                            lastGroup = nameGroups.get(item);
                            if ((lastGroup == null) ||
                                    ((groupByDate && (DateUtils.relativeDay(lastGroup.getDate()) != DateUtils.relativeDay(entry.getDate()))) ||
                                            ((highlightMissed) && (lastGroup.getType() != entry.getType()) && (entry.getType() == CallLog.Calls.MISSED_TYPE || lastGroup.getType() == CallLog.Calls.MISSED_TYPE)))) {
                                lastGroup = new HistoryGroup(groupByDate);
                                nameGroups.put(item, lastGroup);
                                allGroups.add(lastGroup);
                            }
                            lastGroup.addEntry(entry);
                        }
                    } else {
                        lastGroup = null;
                        // Only the first open group whose number suffix-matches is considered. It
                        // is reused, or, when the day or missed-call rule splits it, removed from
                        // the open list so a fresh group takes its place; the removed group stays
                        // in allGroups.
                        for (final Iterator<HistoryGroup> it = numberGroups.iterator(); it.hasNext(); ) {
                            lastGroup = it.next();
                            if (!T9Matcher.matchesSuffix(lastGroup.getNumber(), entry.getPhone())) {
                                lastGroup = null;
                                continue;
                            }
                            if ((groupByDate && (DateUtils.relativeDay(lastGroup.getDate()) != DateUtils.relativeDay(entry.getDate()))) ||
                                    ((highlightMissed) && (lastGroup.getType() != entry.getType()) && (entry.getType() == CallLog.Calls.MISSED_TYPE || lastGroup.getType() == CallLog.Calls.MISSED_TYPE))) {
                                lastGroup = null;
                                it.remove();
                            }
                            break;
                        }

                        if (lastGroup == null) {
                            lastGroup = new HistoryGroup(groupByDate);
                            numberGroups.add(lastGroup);
                            allGroups.add(lastGroup);
                        }
                        lastGroup.addEntry(entry);
                    }
                }
            }
        } else { // No grouping so just make a new group each time
            for (final CallEntry entry : allCalls) {
                if (!isExcluded(entry)) {
                    lastGroup = new HistoryGroup(groupByDate);
                    lastGroup.addEntry(entry);
                    allGroups.add(lastGroup);
                }
            }
        }

        //Free unused resources
        contactGroups.clear();
        // Emptying both containers matters beyond freeing memory: the merge pass below refills
        // contactGroups and numberGroups with the merged groups.
        numberGroups.clear();

        //Divide all groups by relative day
        RelativeDay lastDay = RelativeDay.UNKNOWN;
        RelativeDay today;
        for (final HistoryGroup group : allGroups) {
            if (groupByDate && (lastDay != (today = DateUtils.relativeDay(group.getDate())))) {
                lastDay = today;
                visibleGroups.add(null);
            }

            //Add current group to display list
            visibleGroups.add(group);

            //Merge groups per contact or per number
            final Contact contact = group.getContact();
            // Contactless groups merge into the first merged group whose number suffix-matches,
            // and contact groups merge per contact, so groups split by day or by missed-call type
            // rejoin into one entry in the sorted set.
            if (contact == null) {
                HistoryGroup target = null;
                for (final Iterator<HistoryGroup> it = numberGroups.iterator(); it.hasNext(); ) {
                    target = it.next();
                    if (!T9Matcher.matchesSuffix(target.getNumber(), group.getNumber())) {
                        target = null;
                    } else {
                        break;
                    }
                }

                if (target == null) {
                    target = new HistoryGroup(groupByDate);
                    numberGroups.add(target);
                }
                target.merge(group);
            } else {
                HistoryGroup target = contactGroups.get(contact);
                if (target == null) {
                    target = new HistoryGroup(groupByDate);
                    contactGroups.put(contact, target);
                }
                target.merge(group);
            }
        }

        //Collect the merged groups into the sorted set
        sortedGroups.clear();
        for (final HistoryGroup singleGroup : numberGroups) {
            sortedGroups.add(singleGroup);
        }
        for (final HistoryGroup allGroup : contactGroups.values()) {
            sortedGroups.add(allGroup);
        }
        // Runs after sortedGroups is refilled so the search sees the new groups.
        refreshFilter(async);
        MainController.getDetailsPanel().refresh(async);
    }

    /**
     * Cancels any running search, then either starts a FilterTask over a copy of sortedGroups with
     * the current digits, or, with no digits, empties both result sets and posts
     * PHONEPAD_LIST_FILTERED directly.
     */
    private void refreshFilter(boolean async) {
        final boolean run_Filter = digits.length() != 0;
        if (filterTask != null) {
            filterTask.cancel();
        }
        if (run_Filter) {
            final String fDigits = digits;
            // TreeSet.clone is a shallow copy: a later rebuild that clears sortedGroups leaves the
            // task's set intact, though the group objects are shared.
            final Set<HistoryGroup> fVisible = (Set<HistoryGroup>) sortedGroups.clone();
            filterTask = new FilterTask(this, filterLimit, false, fDigits, fVisible, async);
            filterTask.start();
        } else {
            filterTask = null;
            filteredPairs.clear();
            filteredKeys.clear();
            MainController.postEvent(StateEvent.PHONEPAD_LIST_FILTERED, async);
        }
    }

    /**
     * Returns true for calls the history-filter setting hides. ALL_CALLS and any value without its
     * own case keep every call; each other mode keeps only its own kind, so INCOMING_CALLS keeps
     * answered calls.
     */
    private boolean isExcluded(final CallEntry entry) {
        switch (AppSettings.getHistoryFilter()) {
            default:
            case ALL_CALLS:
                return false;
            case INCOMING_CALLS:
                return !entry.isAnswered();
            case OUTGOING_CALLS:
                return !entry.isOutgoing();
            case MISSED_CALLS:
                return !entry.isMissed();
            case REJECTED_CALLS:
                return !entry.isRejected();
        }
    }

    /**
     * Builds a twelve-entry key table: for each digit 0 to 9, the digit followed by the primary
     * language's full letters and, with an alternative language active, the secondary ones, then
     * star and hash. The table goes to T9Matcher with the caller-id, phone formats, sort order,
     * name fields and search switches; the Korean flag is set when either active language is
     * Korean.
     */
    private void updateT9Keys() {
        final String[] lang = new String[]{
                "0" + getKeyLabel(0, true, true) + (hasAlternativeLanguage() ? getKeyLabel(0, false, true) : ""),
                "1" + getKeyLabel(1, true, true) + (hasAlternativeLanguage() ? getKeyLabel(1, false, true) : ""),
                "2" + getKeyLabel(2, true, true) + (hasAlternativeLanguage() ? getKeyLabel(2, false, true) : ""),
                "3" + getKeyLabel(3, true, true) + (hasAlternativeLanguage() ? getKeyLabel(3, false, true) : ""),
                "4" + getKeyLabel(4, true, true) + (hasAlternativeLanguage() ? getKeyLabel(4, false, true) : ""),
                "5" + getKeyLabel(5, true, true) + (hasAlternativeLanguage() ? getKeyLabel(5, false, true) : ""),
                "6" + getKeyLabel(6, true, true) + (hasAlternativeLanguage() ? getKeyLabel(6, false, true) : ""),
                "7" + getKeyLabel(7, true, true) + (hasAlternativeLanguage() ? getKeyLabel(7, false, true) : ""),
                "8" + getKeyLabel(8, true, true) + (hasAlternativeLanguage() ? getKeyLabel(8, false, true) : ""),
                "9" + getKeyLabel(9, true, true) + (hasAlternativeLanguage() ? getKeyLabel(9, false, true) : ""),
                "*",
                "#",
        };
        T9Matcher.configureWithKeyTable(AppSettings.getCallerId(), AppSettings.getPhoneFormats(),
                AppSettings.getDefaultSortOrder(), AppSettings.getHistoryName(), lang,
                AppSettings.getPrimaryLanguage() == Language.KOREAN || (hasAlternativeLanguage() && AppSettings.getSecondaryLanguage() == Language.KOREAN),
                AppSettings.getNameFields(),
                AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_FIRST_LETTER),
                AppSettings.isEnabled(PrefKey.PHONEPAD_SEARCH_ADVANCED));
    }

    /**
     * Replaces the contact set with the repository's filtered contacts and restarts the search
     * with async false.
     */
    final void reloadContacts() {
        contactSet = ContactRepository.getFilteredContacts();
        refreshFilter(false);
    }

    @Override
    public void loadState() {
        //nothing to do
    }

    /**
     * Picks the label resource for the chosen language, the full variant when forT9 is set and the
     * short one otherwise, splits it into pieces and returns the piece at the position clamped to
     * 0..10. Position 12 reads piece 10, and a piece past the end of the array gives an empty
     * string.
     */
    public String getKeyLabel(int position, boolean primary, boolean forT9) {
        final Language currLanguage = primary ? AppSettings.getPrimaryLanguage() : AppSettings.getSecondaryLanguage();
        int stringID = 0;
        switch (currLanguage) {
            case ENGLISH:
                stringID = forT9 ? R.string.t9_en_full : R.string.t9_en;
                break;
            case RUSSIAN:
                stringID = forT9 ? R.string.t9_ru_full : R.string.t9_ru;
                break;
            case UKRANIAN:
                stringID = forT9 ? R.string.t9_uk_full : R.string.t9_uk;
                break;
            case BOLGARIAN:
                stringID = forT9 ? R.string.t9_bg_full : R.string.t9_bg;
                break;
            case KOREAN:
                stringID = forT9 ? R.string.t9_ko_full : R.string.t9_ko;
                break;
            case ARABIC:
                stringID = forT9 ? R.string.t9_ar_full : R.string.t9_ar;
                break;
            case PERSIAN:
                stringID = forT9 ? R.string.t9_fa_full : R.string.t9_fa;
                break;
            case HEBREW:
                stringID = forT9 ? R.string.t9_he_full : R.string.t9_he;
                break;
            case GREEK:
                stringID = forT9 ? R.string.t9_el_full : R.string.t9_el;
                break;
            case CHINESE:
                stringID = forT9 ? R.string.t9_zh_full : R.string.t9_zh;
                break;
        }
        // Pattern.quote is needed because split takes a regex, in which a bare "|" is an empty
        // alternation.
        final String[] strings = AppHelper.getString(stringID).split(Pattern.quote("|"));
        final int newPosition = Math.max(0, Math.min(10, position));
        return newPosition < strings.length ?
                (primary || forT9 ? strings[newPosition] : strings[newPosition])
                : "";
    }

    /**
     * With ignoreDelimiters set, the format-filter setting on and the mode not speed dial, returns
     * the digits mapped through mapToCandidate; otherwise returns the raw digits. The cursor code
     * compares both forms by counting dial characters.
     */
    public String getFormattedDigits(boolean ignoreDelimiters) {
        return ignoreDelimiters && AppSettings.isEnabled(PrefKey.DIALPAD_FORMAT_FILTER) && (mode != ScreenMode.SPEED_DIAL) ? T9Matcher.mapToCandidate(digits, true, null) : digits;
    }

    /**
     * Merges every visible group whose contact is this same object into a new group; returns null
     * for a null contact or when nothing matches.
     */
    public HistoryGroup getGroupForContact(final Contact contact) {
        if (contact != null) {
            final HistoryGroup match = new HistoryGroup(false);
            for (final HistoryGroup currentGroup : visibleGroups) {
                if ((currentGroup != null) && (currentGroup.getContact() == contact)) {
                    match.merge(currentGroup);
                }
            }
            return match.isEmpty() ? null : match;
        }
        return null;
    }

    /**
     * With digits present, a speed-dial or voicemail call is tried first and a normal call
     * otherwise. With no digits, the number of the first visible call is put into the filter, so
     * pressing again dials it.
     */
    public void handleCallButton(Context context, boolean videoCall) {
        final String phoneNumber = getFormattedDigits(false);
        if (phoneNumber.length() != 0) {
            if (callSpeedDialOrVoicemail(context)) {
                //nothing to do here
            } else {
                ContactActions.callNumber(context, phoneNumber, videoCall, TouchAction.SINGLE_TAP);
            }
        } else {
            final CallEntry entry = getFirstCall();
            if (entry != null) {
                setFilter(entry.getPhone(), true);
            }
        }
    }

    @Override
    public void writeState(SharedPreferences.Editor prefs) {
        prefs.putBoolean("DP_HF_OM", hideFlag);
        // Mode is stored as its ordinal, so reordering ScreenMode changes which mode readState
        // restores.
        prefs.putInt("DP_M", mode.ordinal());
        speedDial.saveToPrefs(prefs);
    }

    @Override
    public void readState(SharedPreferences prefs) {
        hideFlag = prefs.getBoolean("DP_HF_OM", hideFlag);
        mode = ScreenMode.values()[prefs.getInt("DP_M", ScreenMode.CALL_HISTORY.ordinal())];
        speedDial.loadFromPrefs(prefs);
    }

    /**
     * Looks up the picked contact, stores it with the returned id in the selected slot, then
     * reselects the slot from the current digits and notifies listeners.
     */
    public void handleSpeedDialAssign(final Uri uri) {
        if (uri != null) {
            final Pair<Contact, Long> data = ContactRepository.lookupContact(uri);
            if (data != null) {
                speedDial.setSlot(speedDial.getSelected(), data);
                speedDial.setSelected(digitToIndex(digits));
                ChangeNotifier.notifyChanged();
                MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, null);
            }
        }
    }

    public void setInitialDigits(String initialDigits) {
        // Null becomes an empty string; any other value is reduced by extractDialNumber.
        this.initialDigits = initialDigits == null ? "" : T9Matcher.extractDialNumber(initialDigits);
    }

    /**
     * addAll returns false only when every call of the group was already selected; then all of
     * them are removed. A partly selected group therefore becomes fully selected on the first
     * toggle.
     */
    public void toggleGroupSelection(HistoryGroup selected) {
        if (selected != null) {
            if (!selectedCalls.addAll(selected.toSet())) {
                selectedCalls.removeAll(selected.toSet());
            }
            MainController.postEvent(StateEvent.PHONEPAD_SELECTION_CHANGED, null);
        }
    }

    /**
     * Any mode change clears the digits. Speed dial clears the slot selection and forces the pad
     * visible; the other modes follow the autohide setting.
     */
    public void setMode(final ScreenMode mode, boolean async) {
        if (this.mode != mode) {
            this.mode = mode;
            setFilter((String) null, async);
            if (this.mode == ScreenMode.SPEED_DIAL) {
                speedDial.setSelected(-1);
                setT9Visible(true, async);
            } else {
                setT9Visible(!AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_DIALPAD), async);
            }
            MainController.postEvent(StateEvent.PHONEPAD_VIEW_CHANGED, async);
        }
    }

    /**
     * remove returns false when the call was not selected, and then it is added instead.
     */
    public void toggleCallSelection(CallEntry entry) {
        if (entry != null) {
            if (!selectedCalls.remove(entry)) {
                selectedCalls.add(entry);
            }
            MainController.postEvent(StateEvent.PHONEPAD_SELECTION_CHANGED, null);
        }
    }

    /**
     * The pad is hidden while selecting. Entering selection mode clears the previous selection;
     * leaving it keeps the selection.
     */
    public void setSelectionMode(boolean enabled, boolean async) {
        if (selectionMode != enabled) {
            selectionMode = enabled;
            setT9Visible(!selectionMode, true);
            if (selectionMode) {
                selectedCalls.clear();
            }
            MainController.postEvent(StateEvent.PHONEPAD_SELECTION_MODE, async);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean callSpeedDialOrVoicemail(Context context) {
        boolean result = false;
        // Applies only to one to three digits with no leading 0, so "12" maps to slot 11 and "0"
        // or "1234" fall through to a normal call.
        if ((digits.length() != 0) && (digits.length() <= 3) && TextUtils.isDigitsOnly(digits) && (digits.charAt(0) != '0')) {
            final int position = digitToIndex(digits);
            if (getSpeedDial().hasSlot(position)) {
                final Pair<Contact, Pair<Long, String>> data = speedDial.getSlot(position);
                // An assigned slot dials the number stored as the second part of its slot data,
                // with LONG_PRESS.
                result = data != null && ContactActions.callNumber(context, data.second.second, false, TouchAction.LONG_PRESS);
            } else if (position == 0) {
                result = ContactActions.callWithDefaults(context);
            }
            if (result) {
                setFilter((String) null, false); // clear the dialed digits
            }
        }
        return result;
    }

    public boolean dialNumber(Context context, String phoneNumber) {
        // On success a pending MAKE_CALL exit is recorded before returning true.
        if (DialerHelper.dialWithOtherDialer(context, phoneNumber)) {
            MainController.setPendingAction(ExitReason.MAKE_CALL);
            return true;
        }
        return false;
    }

    /**
     * Deactivates the cursor first; text recognised as an email address is refused, returning
     * false without changing the digits.
     */
    public boolean setFilter(String text, boolean async) {
        cursor.setActive(false);
        return !T9Matcher.isEmailAddress(text) && setDigits(text, async);
    }

    /**
     * Calls shown on the current view: the details panel's phone list, every visible group when no
     * digits are typed, or the groups of the search results otherwise.
     */
    public final HashSet<CallEntry> collectVisibleCalls() {
        final HashSet<CallEntry> calls;
        if (MainController.getTab() == MainTab.DETAILS) {
            calls = MainController.getDetailsPanel().getPhoneList() != null ?
                    MainController.getDetailsPanel().getPhoneList().toSet() : new HashSet<>(0);
        } else if (TextUtils.isEmpty(getFormattedDigits(false))) { // latest call view
            calls = new HashSet<>(visibleGroups.size());
            for (final HistoryGroup group : visibleGroups) {
                if (group != null) {
                    calls.addAll(group.toSet());
                }
            }
        } else { // search view
            calls = new HashSet<>(filteredPairs.size());
            for (final Pair<SearchResult, HistoryGroup> candidate : filteredPairs) {
                if (candidate != null && candidate.second != null) {
                    calls.addAll(candidate.second.toSet());
                }
            }
        }
        return calls;
    }

    public HistoryGroup getGroupMatching(final String number) {
        if (number != null) {
            final HistoryGroup match = new HistoryGroup(false);
            for (final HistoryGroup currentGroup : visibleGroups) {
                if (currentGroup != null) {
                    // Gathers from each visible group only the entries that addEntriesWithNumber
                    // accepts for this number.
                    match.addEntriesWithNumber(currentGroup, number);
                }
            }
            return match.isEmpty() ? null : match;
        }
        return null;
    }

    public CallEntry getFirstCallForContact(final Contact contact) {
        if (contact != null) {
            for (final HistoryGroup currentGroup : visibleGroups) {
                if ((currentGroup != null) && currentGroup.getContact() == contact) {
                    // Returns the entry of the first visible group for this contact, in display
                    // order.
                    return currentGroup.getEntry();
                }
            }
        }
        return null;
    }

    /**
     * Inserts at the cursor, which counts characters from the end of the formatted string. Dial
     * characters right of the cursor give diff, and the raw insert point is raw length minus diff.
     * If every character counts as a dial character, "12345" with the cursor two from the end
     * gives diff 2, and inserting "9" at raw index 3 gives "123945". In speed-dial mode nothing is
     * added once three digits are present.
     */
    public void appendDigit(String newDigits, boolean async) {
        String digits = getFormattedDigits(false);
        if ((mode != ScreenMode.SPEED_DIAL || digits.length() < 3) && !T9Matcher.isEmailAddress(newDigits)) {
            final String fDigits = getFormattedDigits(true);
            final int left = fDigits.length() - cursor.clampCursorPosition(), currentPos1 = fDigits.length();
            int diff = 0;

            for (int i = currentPos1 - 1; i >= left; i--) {
                if (T9Matcher.isDialChar(fDigits.charAt(i))) {
                    diff++;
                }
            }

            final int cursorPos = digits.length() - diff;
            digits = digits.substring(0, cursorPos) + newDigits + digits.substring(cursorPos);
            setDigits(digits, async);

            final String fDigits2 = getFormattedDigits(true);
            int currentPos = fDigits2.length();

            // Walks back over diff dial characters in the new formatted string and puts the cursor
            // after the next one. For "123945" with diff 2, the scan stops at the '9' with
            // currentPos 4, so the cursor stays two from the end.
            for (int i = fDigits2.length() - 1; i >= 0; i--) {
                if (T9Matcher.isDialChar(fDigits2.charAt(i))) {
                    if (diff-- == 0) {
                        currentPos = i + 1;
                        break;
                    } else {
                        currentPos = i;
                    }
                }
            }
            //Setup phonepad cursor
            if (fDigits2.length() == 0) {
                cursor.setActive(false);
            } else {
                cursor.setCursorPosition(fDigits2.length() - currentPos);
            }
        }
    }

    /**
     * Uses the same cursor mapping as appendDigit and removes the raw character just left of the
     * cursor. With "12345" and the cursor two from the end, the raw index is 3, giving "1245" with
     * the cursor still two from the end. At raw index 0 nothing is removed.
     */
    public void deleteDigit(boolean async) {
        String digits = getFormattedDigits(false);
        final String full_digits = getFormattedDigits(true);

        final int left = full_digits.length() - cursor.clampCursorPosition(),
                currentPos1 = full_digits.length();
        int diff = 0;

        for (int i = currentPos1 - 1; i >= left; i--) {
            if (T9Matcher.isDialChar(full_digits.charAt(i))) {
                diff++;
            }
        }

        final int cursorPos = digits.length() - diff;

        digits = (cursorPos > 0 ? digits.substring(0, cursorPos - 1) : "") + digits.substring(cursorPos);
        setDigits(digits, async);

        final String full_digits2 = getFormattedDigits(true);
        int currentPos = full_digits2.length();
        for (int i = full_digits2.length() - 1; i >= 0; i--) {
            if (T9Matcher.isDialChar(full_digits2.charAt(i))) {
                if (diff-- == 0) {
                    currentPos = i + 1;
                    break;
                } else {
                    currentPos = i;
                }
            }
        }
        //Setup phonepad cursor
        if (full_digits2.length() == 0) {
            cursor.setActive(false);
        } else {
            cursor.setCursorPosition(full_digits2.length() - currentPos);
        }
    }

    public boolean isGroupSelected(HistoryGroup group) {
        // containsAll is true for an empty set, so a group with no calls counts as selected.
        return selectedCalls.containsAll(group.toSet());
    }

    public boolean isCallSelected(CallEntry entry) {
        return selectedCalls.contains(entry);
    }

    /**
     * On a real change, bumps MainController.changeCount, deactivates the cursor and posts a
     * visibility event; returns whether the state changed.
     */
    public final boolean setT9Visible(boolean visible, boolean async) {
        if (t9Visible != visible) {
            MainController.changeCount++;
            t9Visible = visible;
            cursor.setActive(false);
            MainController.postEvent(StateEvent.PHONEPAD_T9DIALPAD_VISIBILITY, async);
            return true;
        }
        return false;
    }

    /**
     * Merges the contactless visible groups whose first entry's number suffix-matches the call's
     * number.
     */
    public HistoryGroup getGroupForCall(final CallEntry selectedCall) {
        if (selectedCall != null) {
            final HistoryGroup match = new HistoryGroup(false);
            for (final HistoryGroup currentGroup : visibleGroups) {
                if ((currentGroup != null) && (currentGroup.getContact() == null) &&
                        T9Matcher.matchesSuffix(selectedCall.getPhone(), currentGroup.getEntry().getPhone())) {
                    match.merge(currentGroup);
                }
            }
            return match.isEmpty() ? null : match;
        }
        return null;
    }

    /**
     * Compares only counts: unless the selection is exactly as large as the visible calls, all
     * visible calls are added; otherwise the selection is cleared.
     */
    public void toggleSelectAll() {
        final HashSet<CallEntry> visibleCalls = collectVisibleCalls();
        if (getSelectedSet().size() != visibleCalls.size()) {
            selectedCalls.addAll(visibleCalls);
        } else {
            selectedCalls.clear();
        }
        MainController.postEvent(StateEvent.PHONEPAD_SELECTION_CHANGED, null);
    }

    /**
     * Null becomes empty, and equal digits change nothing and return false. Otherwise the previous
     * value is kept and the search always restarts with async true, since async governs only the
     * posted event. Speed-dial mode reselects the slot, and non-empty digits show the pad.
     */
    public boolean setDigits(String newDigits, boolean async) {
        boolean changed = false;
        if (newDigits == null) {
            newDigits = "";
        }
        if (!digits.equals(newDigits)) {
            previousDigits = digits;
            digits = newDigits;
            refreshFilter(true);
            cursor.setBlinking(true);
            MainController.postEvent(StateEvent.PHONEPAD_T9FILTER_CHANGED, async);
            if (mode == ScreenMode.SPEED_DIAL) {
                speedDial.setSelected(digitToIndex(digits));
                MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, null);
            }
            if (digits.length() != 0) {
                setT9Visible(true, true);
            }
            ChangeNotifier.notifyChanged();
            changed = true;
        }
        return changed;
    }

    public HashSet<CallEntry> getSelectedSet() {
        return selectedCalls;
    }

    public List<HistoryGroup> getGroups() {
        return visibleGroups;
    }

    public CallEntry getFirstCall() {
        for (HistoryGroup group : visibleGroups) {
            if (group != null) {
                return group.getEntry();
            }
        }
        return null;
    }

    /**
     * Checked in order: leave selection mode; with no digits or clear-by-back off, hide the pad if
     * it is visible and hide-by-back is on; otherwise clear the digits. Returns false only when
     * none of these acts.
     */
    public boolean handleBack() {
        boolean handled = true;
        if (selectionMode) {
            setSelectionMode(false, true);
        } else if ((getFormattedDigits(false).length() == 0) || !AppSettings.isEnabled(PrefKey.DIALPAD_CLEAR_BY_BACK)) {
            if (!isT9Visible() || !AppSettings.isEnabled(PrefKey.DIALPAD_HIDE_BY_BACK)) {
                handled = false;
            } else {
                setT9Visible(false, true);
            }
        } else {
            // A hidden pad is shown first and the clear then posts synchronously; with the pad
            // already visible, the clear posts asynchronously.
            final boolean forceUpdate = isT9Visible();
            if (!forceUpdate) {
                setT9Visible(true, true);
            }
            setFilter((String) null, forceUpdate);
        }

        return handled;
    }

    public ScreenMode getMode() {
        return mode;
    }

    public boolean hasAlternativeLanguage() {
        return AppSettings.isEnabled(PrefKey.T9_LANG_ALTERNATIVE) && (AppSettings.getPrimaryLanguage() != AppSettings.getSecondaryLanguage());
    }

    public boolean isT9Visible() {
        return t9Visible;
    }

    public PhonepadCursor getCursor() {
        return cursor;
    }

    /**
     * Works as a one-level undo: each successful call swaps the current and previous digits, so
     * two calls in a row restore the starting value.
     */
    public boolean restorePreviousDigits() {
        return setFilter(previousDigits, true);
    }

    public final Set<SearchResult> getFilteredKeys() {
        return filteredKeys;
    }

    public Set<Pair<SearchResult, HistoryGroup>> getFilteredPairs() {
        return filteredPairs;
    }

    public SpeedDialStore getSpeedDial() {
        return speedDial;
    }

    /**
     * Empties the selected slot, then reselects from the current digits.
     */
    public void refreshSpeedDial() {
        speedDial.setSlot(speedDial.getSelected(), null);
        speedDial.setSelected(digitToIndex(digits));
        ChangeNotifier.notifyChanged();
        MainController.postEvent(StateEvent.PHONEPAD_SPEED_DIAL_CHANGED, null);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MainController) {
            switch ((StateEvent) data) {
                case CONTACTS_LIST_FILTERED:
                    reloadContacts();
                    break;
                case PHONEPAD_DEFAULTS:
                    // Read before the initial digits are applied and cleared below, so the pad is
                    // hidden at start only when autohide is on and no digits were handed in.
                    final boolean noPreviousFilter = TextUtils.isEmpty(initialDigits);
                    final ScreenMode setpreferredMode = AppSettings.getHistorySource();

                    // Handed-in digits force the history view; otherwise the preferred mode
                    // applies unless it is LAST_SCREEN or selection mode is active.
                    if (!TextUtils.isEmpty(initialDigits)) {
                        setMode(ScreenMode.CALL_HISTORY, false);
                    } else if (setpreferredMode != ScreenMode.LAST_SCREEN && !isSelectionMode()) {
                        setMode(setpreferredMode, false);
                    }
                    setFilter(initialDigits, false);
                    // Cleared right after use, so the handed-in digits apply only once.
                    setInitialDigits((String) null);
                    setT9Visible(!(AppSettings.isEnabled(PrefKey.DIALPAD_AUTOHIDE_DIALPAD) && noPreviousFilter), false);
                    break;
                case STATE:
                    // A STATE event always leaves selection mode.
                    setSelectionMode(false, false);
                    break;
            }
        } else if (observable instanceof AppSettings) {
            switch ((Category) data) {
                case FLAGS:
                case PHONEPAD:
                case CONTACTS:
                    // Key tables are rebuilt before regrouping, which filters the dialled digits
                    // again, because matching depends on them.
                    updateT9Keys();
                    rebuildGroups(true);
                    break;
            }
        }
    }

    @Override
    public void reset() {
        // Clears only the speed-dial slots; the digits, mode and selection stay as they are.
        speedDial.clear();
    }

    @Override
    public void initialize() {
        // Key tables are built before anything can search. The dual-SIM settings migrate only when
        // the call-log manager already holds cached calls.
        updateT9Keys();
        speedDial.restorePending();
        if (CallLogManager.getInstance().hasCachedCalls()) {
            DualSimSettings.migrateSettings();
        }
    }
}
