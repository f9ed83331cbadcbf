/*
 * Runs a T9 search for one digit string over the contacts and over the call log's history groups,
 * and hands the matches back to its PhonepadController. The constructor captures the owner, the
 * digits, the groups to scan and a notify flag. doInBackground returns filterContacts' pair, and
 * onResult casts a result back and passes it to applyResult. applyResult writes the owner's
 * filteredPairs and filteredKeys only while the owner still holds a filter task and its digits
 * still equal this task's digits, so results for older digits are dropped.
 */
package net.bravidor.contact;

import android.text.TextUtils;
import android.util.Pair;

import java.util.Set;
import java.util.TreeSet;

import net.bravidor.util.CallEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactFieldType;
import net.bravidor.util.DataKind;
import net.bravidor.util.MatchHighlight;
import net.bravidor.util.ResultTask;
import net.bravidor.util.SearchResult;
import net.bravidor.util.T9Matcher;
import net.bravidor.calllog.ContactRepository;

/** Background T9 search over the contacts and the call log groups. */
class FilterTask extends ResultTask {
    final PhonepadController owner;
    final String filter;
    /**
     * Raw set, iterated as HistoryGroup objects in filterContacts.
     */
    final Set entries;
    /**
     * Passed along with PHONEPAD_LIST_FILTERED when results are published.
     */
    final boolean notify;

    FilterTask(final PhonepadController owner,final int ID,final boolean cancel,final String s,final Set entries,final boolean notify){
        super(ID,cancel);
        this.owner = owner;
        filter = s;
        this.entries = entries;
        this.notify = notify;
    }

    /**
     * Searches the contacts and the call log for the current filter.
     *
     * @return the matched call log groups and the matched contact keys, or null if cancelled or nothing was searched
     */
    protected Pair<Set<Pair<SearchResult,HistoryGroup>>,Set<SearchResult>> filterContacts(){
        final MatchHighlight mh = new MatchHighlight();
        // foundKeys collects the contact matches that are returned, while tmpKeys gathers matches
        // for contacts reached through call log groups.
        Set<SearchResult> foundKeys = new TreeSet<>(T9Matcher.secondaryComparator);
        Set<SearchResult> tmpKeys = new TreeSet<>(T9Matcher.secondaryComparator);
        // The search runs over every repository contact when hidden contacts are searchable,
        // otherwise over the owner's contactSet; a false return from searchContacts, which is
        // given this task, ends with null.
        if (!T9Matcher.searchContacts(true,filter, AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS)?ContactRepository.getContacts():owner.contactSet,foundKeys,this)){
            return null;
        } else {
            // The TreeSet drops any pair that its comparator ranks equal to one already present,
            // so the chosen comparator also decides which matches count as duplicates.
            Set<Pair<SearchResult,HistoryGroup>> tmpPairs = new TreeSet<>(AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG_FREQUENCY)?PhonepadController.pairComparator:PhonepadController.orderedPairComparator);
            if (AppSettings.isEnabled(PrefKey.T9_USE_CALL_LOG)) {
                // Numbers are matched only when PHONE is one of the name fields and at least two
                // digits were typed, so the filter "5" never matches a number.
                final boolean searchPhone = AppSettings.getNameFields().contains(ContactFieldType.PHONE) && filter.length() > 1;
                CallEntry e = null;
                for (HistoryGroup group: (Set<HistoryGroup>)entries ){
                    // Checking before each group lets a cancelled task stop partway through a long
                    // call log.
                    if(isCancelled()) return null;
                    //Search among call log
                    Contact c = group.getContact();
                    if (c != null){
                        T9Matcher.searchContact(true,filter,c,tmpKeys);
                        if (!tmpKeys.isEmpty()){
                            // The match gets a fresh group with long date text, and merge copies
                            // the entries into it, so the owner's source group is left unchanged.
                            HistoryGroup newGroup = new HistoryGroup(false);
                            newGroup.merge(group);
                            tmpPairs.add(Pair.create(tmpKeys.iterator().next(),newGroup));
                        }
                    } else if (searchPhone){
                        e = group.getEntry();
                        if (T9Matcher.matchText(true,ContactFieldType.PHONE,filter,e.getPhone(),false,mh)) {
                            HistoryGroup newGroup = new HistoryGroup(false);
                            newGroup.merge(group);
                            // The result has no contact and uses the entry's position together
                            // with the highlight that matchText just stored in mh.
                            tmpPairs.add(Pair.create(new SearchResult(null, DataKind.PHONE, e.getPosition(), mh.getHighlight()),newGroup));
                        }
                    }
                }
            }
            // When call log search is off, the pair set is returned empty beside the contact
            // matches.
            return Pair.create(tmpPairs,foundKeys);
        }
    }

    /**
     * Publishes the result if it still belongs to the current digits.
     *
     * @param result the result
     */
    protected void applyResult(Pair<Set<Pair<SearchResult,HistoryGroup>>,Set<SearchResult>> result){
        // TextUtils.equals also accepts two null strings, and a null result is never published.
        if (owner.filterTask!=null && result!=null && TextUtils.equals(owner.digits, filter)){

            owner.filteredPairs = result.first;
            owner.filteredKeys = result.second;
            MainController.postEvent(StateEvent.PHONEPAD_LIST_FILTERED, notify);
        }
    }

    @Override
    protected void onResult(Object o) {
        applyResult((Pair<Set<Pair<SearchResult,HistoryGroup>>,Set<SearchResult>>)o);
    }

    /**
     * Do async filtering
     *
     * @return the object
     */
    @Override
    protected Object doInBackground(){
        return filterContacts();
    }
}
