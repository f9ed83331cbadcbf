/*
 * Turns the device call log into grouped history for a call-log screen, runs background dial-pad
 * searches over contacts and that history, places calls from the typed number, and passes native
 * ads to the view. The loader started in the constructor delivers a cursor to onLoadFinished,
 * which hands it to CallLogManager and calls updateHistory. updateHistory rebuilds m_aCallsGroups,
 * the same-day runs shown in the list, and s_aHistoryGrouped, the per-contact or per-number groups
 * that search reads. filterT9Contacts reads the shared SearchInput text and either shows
 * m_aCallsGroups or starts a ResultTask over a snapshot of s_aHistoryGrouped. The missed-only flag
 * decides both which calls are grouped and which of the two ad lists reaches the view.
 */
package net.bravidor.module.calllogs;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Pair;

import com.dalneno.ad.nativeads.NativeAd;
import net.bravidor.common.unproguard.IUnProguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.base.BasePresenter;
import net.bravidor.blacklist.BlackListListener;
import net.bravidor.util.ResultTask;
import net.bravidor.module.assistant.event.AdEvent;
import net.bravidor.module.assistant.ad.model.AdSlot;
import net.bravidor.module.assistant.business.AdLoader;
import net.bravidor.module.assistant.business.ArticleBusiness;
import net.bravidor.module.assistant.model.AdData;
import org.greenrobot.eventbus.EventBus;
import com.dalneno.common.util.LogUtil;
import net.bravidor.utils.SearchInput;
import net.bravidor.util.DateUtils;

import org.greenrobot.eventbus.ThreadMode;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.PrefKey;
import net.bravidor.contact.DualSimSettings;
import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;
import net.bravidor.util.SearchResult;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.ContactFieldType;
import net.bravidor.calllog.CallLogManager;
import net.bravidor.util.CallEntry;
import net.bravidor.contact.HistoryGroup;
import net.bravidor.util.SettingKey;
import net.bravidor.contact.ContactActions;
import net.bravidor.contact.MainController;
import net.bravidor.calllog.ContactRepository;

/**
 * @ClassName: CalllogsPresenter
 * @Description: 通话记录Presenter。
 */
public class CalllogsPresenter extends BasePresenter<CalllogsView> implements LoaderManager.LoaderCallbacks<Cursor>, IUnProguard, BlackListListener {
    private static final int JOB_ID_T9SEARCH = ResultTask.newTaskId();                                    // T9搜索异步任务ID
    private final LoaderManager mLoaderManager;
    private SettingKey<CallEntry> mCalls = new SettingKey<>();
    /*------------------------------通话记录缓存----------------------------------------------*/
    private List<HistoryGroup> s_aHistory = new ArrayList<>();                                          // 有序通话记录历史(根据时间顺序0 - len)
    /**
     * Filled by updateHistory in newest-first order, so index 0 is the most recent run; makeCall
     * relies on this when the dial pad is empty.
     */
    private ArrayList<HistoryGroup> m_aCallsGroups = new ArrayList<>(128);                              // History Call Groups cache. 默认128个，不够可以扩充
    /*-------------------------------中间缓存数据------------------------------------------------*/
    private TreeSet<HistoryGroup> s_aHistoryGrouped = new TreeSet<>(COMPARATOR_CALLS_GROUP_BY_SIZE);   // 通话记录历史缓存(同一联系人通话记录被放置在同一组中)，并按通话组大小排序
    /**
     * When true, isCallFiltered drops every non-missed call before grouping, and the missed-call
     * ad list is shown instead of the regular one.
     */
    private boolean isfilterMiss = false;                                                               // 只过滤未接，将呼入记录、呼出记录删除
    /*--------------------------------搜索数据缓存---------------------------------------------------*/
    private Set<Pair<SearchResult, HistoryGroup>> m_aT9ResultHistory = new TreeSet<>(COMPARATOR_HISTORY_SEARCH_RESULTS_BY_PRIORITY);  // 联系人搜索 通话历史记录缓存
    private Set<SearchResult> m_aT9ResultContacts = new TreeSet<>(T9Matcher.secondaryComparator);            // 联系人搜索 联系人缓存
    /*--------------------------------异步任务---------------------------------------------------*/
    private ResultTask<Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>>> m_jobT9Search; // 搜索异步任务
    /**
     * Comparator for sorting the calls group.
     */
    public static final Comparator<HistoryGroup> COMPARATOR_CALLS_GROUP_BY_SIZE = new Comparator<HistoryGroup>() {
        @Override
        public int compare(HistoryGroup group1, HistoryGroup group2) {
            // Larger groups sort first, e.g. sizes 5 and 2 return -1 so the 5-call group leads;
            // equal sizes fall back to the groups' entries compared by date, newest first.
            final int size2 = group2.size();
            final int size1 = group1.size();
            if (size1 < size2) {
                return 1;
            } else if (size1 > size2) {
                return -1;
            }
            return COMPARATOR_CALL_BY_DATE.compare(group1.getEntry(), group2.getEntry());
        }
    };
    /**
     * Comparator for sorting the calls.
     */
    public static final Comparator<CallEntry> COMPARATOR_CALL_BY_DATE = new Comparator<CallEntry>() {
        @Override
        public int compare(CallEntry call1, CallEntry call2) {
            // Descending by date: when call1 is newer (date1 > date2) the result is -1, so newer
            // calls come first; equal dates give 0.
            final long date1 = call1.getDate();
            final long date2 = call2.getDate();
            if (date1 < date2)
                return 1;
            else if (date1 > date2)
                return -1;
            else
                return 0;
        }
    };
    /**
     * Comparator for sorting the search results.
     */
    public static final Comparator<Pair<SearchResult, HistoryGroup>> COMPARATOR_HISTORY_SEARCH_RESULTS_BY_PRIORITY = new Comparator<Pair<SearchResult, HistoryGroup>>() {
        @Override
        public int compare(Pair<SearchResult, HistoryGroup> a, Pair<SearchResult, HistoryGroup> b) {
            // if priority is different - easy (lesser priority - first)
            final int priorityDiff = a.first.getMatchLevel() - b.first.getMatchLevel();
            if (priorityDiff < 0)
                return -1;
            else if (priorityDiff > 0)
                return 1;
            // if priority is similar - larger call group first
            final int sizeA = a.second.size();
            final int sizeB = b.second.size();
            if (sizeA < sizeB)
                return 1;
            else if (sizeA > sizeB)
                return -1;
            // then lesser secondary score first
            final int matchLenDiff = a.first.getMatchOffset() - b.first.getMatchOffset();
            if (matchLenDiff < 0)
                return -1;
            else if (matchLenDiff > 0)
                return 1;
            // otherwise - use most recent call
            return COMPARATOR_CALL_BY_DATE.compare(a.second.getEntry(), b.second.getEntry());
        }
    };

    /**
     * 构造函数
     *
     * @param context       context
     * @param loaderManager loaderManager
     * @param view          CalllogsView
     */
    public CalllogsPresenter(Context context, LoaderManager loaderManager, CalllogsView view) {
        super(context, view);
        mLoaderManager = loaderManager;
        // Loader id 2 must match the id used by restartLoader in onLoadFinished so a reload
        // replaces this loader; the event-bus registration below is undone only by destroy.
        mLoaderManager.initLoader(2, null, this);
        EventBus.getDefault().register(this);
    }

    /**
     * 是否过滤此通话记录
     */
    private boolean isCallFiltered(final CallEntry r) {
        // Filter the all calls that is not missed
        return isfilterMiss && (r.getType() != CallLog.Calls.MISSED_TYPE);
    }

    /**
     * 判断是否同一类型的通话记录
     */
    private boolean isSameTypeCall(CallEntry r, CallEntry l) {
        // Calls match when their types are equal, or when neither call is missed nor outgoing, so
        // any two such non-missed, non-outgoing types count as the same kind.
        return (r.getType() == l.getType())// incoming & incoming || outgoing & outgoing || missed & missed
                || ((r.getType() != CallLog.Calls.MISSED_TYPE && r.getType() != CallLog.Calls.OUTGOING_TYPE) && (l.getType() != CallLog.Calls.MISSED_TYPE && l.getType() != CallLog.Calls.OUTGOING_TYPE));
    }

    /**
     * 更新通话记录
     *
     * @param inSearch
     */
    private void updateHistory(boolean inSearch) {
        // All three caches are emptied first so the rebuild reflects only the current
        // CallLogManager cache and the current missed-only flag.
        s_aHistory.clear();
        m_aCallsGroups.clear();
        s_aHistoryGrouped.clear();
        CallEntry lastCall = null;
        HistoryGroup lastGroup = null;
        // sorted by CallsRecord COMPARATOR_CALL_BY_DATE
        final List<CallEntry> sortedByDateHistory = new ArrayList<>();
        final SettingKey<CallEntry> historyRecords = CallLogManager.getCache();
        // get sorted by CallsRecord time sequence
        for (int i = historyRecords.size(); --i >= 0; ) {
            sortedByDateHistory.add(historyRecords.get(i));
        }
        Collections.sort(sortedByDateHistory, COMPARATOR_CALL_BY_DATE);
        // group records by lookup key and phone number matching
        final LinkedHashMap<String/*lookupKey*/, HistoryGroup> callsGroupedByLookupKeyMap = new LinkedHashMap<>(128);
        final LinkedList<HistoryGroup> callsGroupedByNumber = new LinkedList<>();
        for (CallEntry currentCall : sortedByDateHistory) {
            if (isCallFiltered(currentCall)) {
                continue;
            }
            // m_aCallsGroups: A cluster of adjacent logs is merged into a group.
            if (lastGroup == null// no groups yet
                    || lastCall == null// no call yet
                    || TextUtils.isEmpty(lastCall.getPhone())// last call without number -> new group
                    // same number: "+44 0131 78 78" and "++44 (0131) 7878" are same
                    || TextUtils.isEmpty(currentCall.getPhone())// current call without number -> new group
                    || !T9Matcher.matchesSuffix(T9Matcher.extractDialNumber(currentCall.getPhone()), T9Matcher.extractDialNumber(lastCall.getPhone()))// don't match current call number and last call number
                    || !DateUtils.isSameDay(lastCall.getDate(), currentCall.getDate())// don't match current call time and last call time
                    || !isSameTypeCall(lastCall, currentCall)) {// don't match current call type and last call type
                lastGroup = new HistoryGroup(false);
                lastGroup.addEntry(currentCall);
                m_aCallsGroups.add(lastGroup);
                lastCall = currentCall;
            } else {
                lastGroup.addEntry(currentCall);
            }
            // callsGroupedByLookupKeyMap: group by lookup key
            if (currentCall.getLookupKey() != null) {
                HistoryGroup group = callsGroupedByLookupKeyMap.get(currentCall.getLookupKey());
                if (group == null) {
                    group = new HistoryGroup(false);
                    callsGroupedByLookupKeyMap.put(currentCall.getLookupKey(), group);
                }
                group.addEntry(currentCall);
            } else {
                // callsGroupedByNumber: group by number, when lookup key is null
                HistoryGroup ng = null;
                for (HistoryGroup g : callsGroupedByNumber) {
                    // {"+44 0131 78 78", "++44 (0131) 7878"} are same
                    if (T9Matcher.matchesSuffix(g.getNumber(), currentCall.getPhone())) {
                        ng = g;
                        break;
                    }
                }
                if (ng != null) {
                    ng.addEntry(currentCall);
                } else {
                    ng = new HistoryGroup(false);
                    ng.addEntry(currentCall);
                    callsGroupedByNumber.add(ng);
                }
            }
        }
        // The set reorders by size and date, so adding number groups before lookup-key groups
        // matters only when two groups compare 0, where the one added first is kept.
        s_aHistoryGrouped.addAll(callsGroupedByNumber);
        s_aHistoryGrouped.addAll(callsGroupedByLookupKeyMap.values());
    }

    /**
     * Unregisters this presenter from the event bus.
     */
    public void destroy() {
        // Stops delivery of AdEvent to this presenter; the loader callbacks registered with
        // mLoaderManager are not touched here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Searches contacts and grouped call logs for the current input in the background,
     * or shows the plain call logs when the input is empty.
     */
    public void filterT9Contacts() {
        // Input comes from the shared SearchInput singleton; an empty string shows the plain
        // call-log runs instead of searching.
        final String query = SearchInput.getInstance().getText();
        final boolean inSearch = (query.length() != 0);
        // Cancelling first keeps only the task for the latest query running.
        if (m_jobT9Search != null)
            m_jobT9Search.cancel();
        if (inSearch) {
            // The background task iterates its own list, so updateHistory clearing and refilling
            // s_aHistoryGrouped on the main thread does not change what it walks.
            final List<HistoryGroup> groupsSnapshot = new ArrayList<>(s_aHistoryGrouped);
            m_jobT9Search = new ResultTask<Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>>>(JOB_ID_T9SEARCH, false) {
                @Override
                protected Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>> doInBackground() {
                    return searchInBackground();
                }

                @Override
                protected void onResult(Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>> data) {
                    deliverResult(data);
                }


                protected Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>> searchInBackground() {
                    final MatchHighlight h = new MatchHighlight();
                    final Set<SearchResult> resultContacts = new TreeSet<>(T9Matcher.secondaryComparator);
                    Set<Pair<SearchResult, HistoryGroup>> resultHistoryCache;
                    final Set<SearchResult> tempContacts = new TreeSet<>(T9Matcher.secondaryComparator);
                    // search in contacts
                    final boolean showHidden = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS);
                    // A false return makes the whole task return null, which deliverResult
                    // ignores, so neither result set is updated for this query.
                    final boolean doSearch = T9Matcher.searchContacts(true, query, showHidden ? ContactRepository.getContacts() : ContactRepository.getVisibleContacts(), resultContacts, this);
                    if (!doSearch) {
                        return null;
                    }
                    resultHistoryCache = new TreeSet<>(COMPARATOR_HISTORY_SEARCH_RESULTS_BY_PRIORITY);
                    // search in regular contacts of call logs's contact
                    final boolean searchNumbers = (AppSettings.getNameFields().contains(ContactFieldType.PHONE)) && (query.length() > 1);
                    for (HistoryGroup group : groupsSnapshot) {
                        if (isCancelled())
                            return null;
                        final Contact callerContact = group.getContact();
                        // search name match
                        if (callerContact != null) {
                            T9Matcher.searchContact(true, query, callerContact, tempContacts);
                            // Only the first result in tempContacts' ordering is paired with the
                            // group.
                            Iterator<SearchResult> it = tempContacts.iterator();
                            if (it.hasNext()) {
                                final SearchResult all = it.next();
                                // The pair holds a new HistoryGroup filled by merge, not the group
                                // object from the snapshot.
                                HistoryGroup group2 = new HistoryGroup(false);
                                group2.merge(group);
                                final Pair<SearchResult, HistoryGroup> resultContactPair = Pair.create(all, group2);
                                resultHistoryCache.add(resultContactPair);
                            }
                        } else if (searchNumbers) {
                            // search phone number match
                            final CallEntry latest = group.getEntry();
                            final boolean found = T9Matcher.matchText(true,
                                    ContactFieldType.PHONE,
                                    query,
                                    latest.getPhone(),
                                    false, h);
                            if (found) {
                                final SearchResult contactEntry = new SearchResult(
                                        null,
                                        DataKind.PHONE,
                                        -1,
                                        h.getHighlight());
                                HistoryGroup group2 = new HistoryGroup(false);
                                group2.merge(group);
                                final Pair<SearchResult, HistoryGroup> resultContactPair = Pair.create(contactEntry, group2);
                                resultHistoryCache.add(resultContactPair);
                            }
                        }
                    }
                    // First holds history matches ordered by
                    // COMPARATOR_HISTORY_SEARCH_RESULTS_BY_PRIORITY, second the contact matches
                    // ordered by secondaryComparator.
                    return Pair.create(resultHistoryCache, resultContacts);
                }

                protected void deliverResult(Pair<Set<Pair<SearchResult, HistoryGroup>>, Set<SearchResult>> result) {
                    // Null here means the input was cleared after this task started, so its
                    // results must not overwrite the plain call-log view.
                    if (m_jobT9Search == null)
                        return;
                    if (result != null && TextUtils.equals(query, query)) {
                        m_aT9ResultHistory = result.first;
                        m_aT9ResultContacts = result.second;
                        // Both cached sets are replaced before the view is told, so later reads
                        // see the same data the view shows.
                        iView.showT9Result(m_aT9ResultHistory, m_aT9ResultContacts);
                    }
                }
            };
            m_jobT9Search.start();
        } else {
            // Clearing the job reference makes deliverResult drop any late result from the
            // cancelled task.
            m_jobT9Search = null;
            m_aT9ResultHistory.clear();
            m_aT9ResultContacts.clear();
            iView.showCallLogs(m_aCallsGroups);
        }
    }

    /**
     * 获取 通话记录size
     */
    public int getCalllogSize() {
        // Counts runs, not calls: three merged calls from one number on one day count as 1.
        return m_aCallsGroups.size();
    }

    /**
     * 获取 是否是 未接记录过滤
     */
    public boolean isIsfilterMiss() {
        return isfilterMiss;
    }

    /**
     * 拨打电话
     *
     * @param onlyInput
     */
    public void makeCall(final boolean onlyInput) {
        // With an empty dial pad the newest run's number is put into the input and view, and
        // nothing is dialed; a blocked number clears the input instead.
        final String number = SearchInput.getInstance().getText();
        // Dialpad empty
        if (number.length() == 0) {
            if (m_aCallsGroups != null && m_aCallsGroups.size() > 0) {
                final CallEntry last = m_aCallsGroups.get(0).getEntry();
                if (last != null && last.getPhone() != null && last.getPhone().length() > 0) {
                    // set latest contact number to search view.
                    SearchInput.getInstance().setInput(last.getPhone());
                    iView.setSearchText(last.getPhone());
                }
            }
            return;
        }
        // block
        if (MainController.getBlacklist().isBlocked(number)) {
            SearchInput.getInstance().setInput("");
            iView.setSearchText("");
            return;
        }
        // When onlyInput is false, a false return from callNumber ends the method early.
        if (!onlyInput) {
            if (!ContactActions.callNumber(mContext, number, false, null))
                return;
        } else {
            ContactActions.callNumber(mContext, number, false, null);
        }
    }

    @Override
    public void onBlackListChange() {
        // Re-sends the existing runs without regrouping.
        iView.showCallLogs(m_aCallsGroups);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Ignores id and args, so every loader this presenter creates is CallLogManager's loader.
        return CallLogManager.getInstance().createLoader(mContext);
    }

    // 事件监听
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AdEvent event) {
        // Type 400 loads the call-log ads into adDataList, type 500 the missed-call ads into
        // missedAdDataList; other types are ignored.
        switch (event.type) {
            case 400:
                LogUtil.debug("CalllogPresenter", "CALL_AD_LOAD_SUCCESS");
                final List<AdSlot> adSlots = ArticleBusiness.getCallAdList();
                // Only the first slot of the list is requested.
                final AdSlot slot = adSlots.get(0);
                AdLoader.getInstance(mContext).loadAds(adSlots.get(0), new AdLoader.AdLoadCallback() {
                    @Override
                    public void onAdsLoaded(List<NativeAd> data) {
                        LogUtil.debug("CalllogPresenter", "AdBusiness-requestAdData");
                        adDataList = new ArrayList<AdData>();
                        if (data != null && data.size() > 0) {
                            final String[] arr = slot.positions;
                            // The nth ad is paired with the nth position string parsed as an int,
                            // up to the shorter of the two: 3 positions and 2 ads give 2 entries,
                            // 2 positions and 5 ads also give 2.
                            if (arr.length >= data.size()) {
                                for (int i = 0; i < data.size(); i++) {
                                    AdData adData = new AdData();
                                    adData.viewType = 999;
                                    adData.position = Integer.valueOf(arr[i]);
                                    adData.nativeAd = data.get(i);
                                    adDataList.add(adData);
                                }
                            } else {
                                for (int i = 0; i < arr.length; i++) {
                                    AdData adData = new AdData();
                                    adData.viewType = 999;
                                    adData.position = Integer.valueOf(arr[i]);
                                    adData.nativeAd = data.get(i);
                                    adDataList.add(adData);
                                }
                            }
                        }
                        // Shown at once only while missed-only mode is off; otherwise the list
                        // waits for refreshCalllogContact or setFilterMiss to show it.
                        if (!isfilterMiss)
                            iView.showAds(adDataList);
                    }
                });

                break;
            case 500:
                final List<AdSlot> adSlots2 = ArticleBusiness.getMissedCallAdList();
                final AdSlot slot2 = adSlots2.get(0);
                AdLoader.getInstance(mContext).loadAds(adSlots2.get(0), new AdLoader.AdLoadCallback() {
                    @Override
                    public void onAdsLoaded(List<NativeAd> data) {
                        missedAdDataList = new ArrayList<AdData>();
                        if (data != null && data.size() > 0) {
                            final String[] arr = slot2.positions;
                            if (arr.length >= data.size()) {
                                for (int i = 0; i < data.size(); i++) {
                                    AdData adData = new AdData();
                                    adData.viewType = 999;
                                    adData.position = Integer.valueOf(arr[i]);
                                    adData.nativeAd = data.get(i);
                                    missedAdDataList.add(adData);
                                }
                            } else {
                                for (int i = 0; i < arr.length; i++) {
                                    AdData adData = new AdData();
                                    adData.viewType = 999;
                                    adData.position = Integer.valueOf(arr[i]);
                                    adData.nativeAd = data.get(i);
                                    missedAdDataList.add(adData);
                                }
                            }
                        }
                        // Mirror of the call-log branch: shown at once only while missed-only mode
                        // is on.
                        if (isfilterMiss)
                            iView.showAds(missedAdDataList);
                    }
                });

                break;
        }
    }

    /**
     * Null until the first matching ad load completes; refreshCalllogContact and setFilterMiss
     * pass these to showAds as they are, including null.
     */
    ArrayList<AdData> adDataList;
    ArrayList<AdData> missedAdDataList;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor leaves the view unchanged and restarts the loader only when CallLogManager
        // reports it needs a reload.
        if (cursor == null) {
            if (CallLogManager.getInstance().needsReload())
                mLoaderManager.restartLoader(2, null, this);
        } else {
            // The cursor must reach CallLogManager before updateHistory, because updateHistory
            // reads CallLogManager.getCache.
            CallLogManager.getInstance().setCursor(cursor);
            updateHistory(false);

            iView.showCallLogs(m_aCallsGroups);
        }
        // init dual sim
        if (!isInitDualSim && CallLogManager.getInstance().hasCachedCalls()) {
            isInitDualSim = true;
            DualSimSettings.migrateSettings();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * 刷新通话记录
     */
    public void refreshCalllogContact() {
        // Shows the runs already built; this method does not call updateHistory itself.
        CallLogManager.getInstance().refresh();
        iView.showCallLogs(m_aCallsGroups);
        if (!isfilterMiss)
            iView.showAds(adDataList);
        else
            iView.showAds(missedAdDataList);
    }

    /**
     * 是否过滤未接通话记录
     *
     * @param isfilter
     */
    public void setFilterMiss(boolean isfilter) {
        // No-op when the flag is unchanged. After regrouping, mode 0 shows the runs and matching
        // ads, mode 2 reruns the search, and any other mode only regroups.
        if (isfilter != isfilterMiss) {
            isfilterMiss = isfilter;
            updateHistory(false);
            if (iView.getMode() == 0) {
                iView.showCallLogs(m_aCallsGroups);
                if (!isfilterMiss)
                    iView.showAds(adDataList);
                else
                    iView.showAds(missedAdDataList);
            } else if (iView.getMode() == 2) {
                filterT9Contacts();
            }
        }
    }

    /**
     * Guards the one-time dual-SIM migration in onLoadFinished.
     */
    private boolean isInitDualSim = false;
}
