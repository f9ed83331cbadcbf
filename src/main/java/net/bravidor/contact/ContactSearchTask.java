/*
 * Runs a T9Matcher contact search for one query and applies the sorted results to the owning
 * ContactListFilter. doInBackground builds a TreeSet whose comparator depends on the owner's view
 * type and two sort settings, and onResult passes that set to applyResults. Results are applied
 * only while the owner still has a filter task and its current search text equals this task's
 * query, so an outdated search leaves the list alone. Applying fills visibleContacts, caches the
 * set in eventFilter and posts CONTACTS_LIST_QWERTY_FILTERED.
 */
package net.bravidor.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

import net.bravidor.util.Contact;
import net.bravidor.util.ResultTask;
import net.bravidor.util.SearchResult;
import net.bravidor.util.T9Matcher;

/**
 * Task to filter contacts based on a query
 *   Results are filtered on contact and ordered
 */
class ContactSearchTask extends ResultTask {
    /**
     * Filter that started the search; its viewType picks the ordering, and its visible list and
     * cache receive the results.
     */
    final ContactListFilter owner;
    final String query;
    /**
     * Passed unchanged to T9Matcher.searchContacts; this class never reads it.
     */
    final HashSet seen;

    ContactSearchTask( ContactListFilter owner, int id, boolean cancel, String query,
                       HashSet seen ) {
        super( id, cancel );
        this.owner = owner;
        this.query = query;
        this.seen = seen;
    }

    @Override
    protected Object doInBackground() {
        // At first create a result set and fill it
        return createSortedSet();
    }

    /**
     * The unchecked cast holds because doInBackground only returns createSortedSet's result; a
     * null from a failed search is passed on and ignored by applyResults.
     */
    @Override
    protected void onResult( Object result ) {
        // Then apply those results
        applyResults( (TreeSet<SearchResult>) result );
    }

    /**
     * Picks one of four T9Matcher comparators: name sorting selects tertiary or quaternary, and
     * grouping by field, consulted only for the CONTACTS view, selects the secondary/tertiary
     * pair. GROUPS and ORGANIZATIONS use the ungrouped pair and any other view type the grouped
     * one; for example CONTACTS with grouping on and name sorting off gives secondaryComparator.
     */
    protected TreeSet<SearchResult> createSortedSet() {
        TreeSet<SearchResult> set;
        // Select proper comparator to match current search sort settings
        switch( owner.viewType ) {
            case CONTACTS:
                // Group by field type IN every contact
                if( AppSettings.isEnabled( PrefKey.CONTACTS_SEARCH_GROUP_BY_FIELD ) ) {
                    if( AppSettings.isEnabled( PrefKey.CONTACTS_SEARCH_SORT_BY_NAME ) ) {
                        set = new TreeSet<>( T9Matcher.tertiaryComparator );
                    } else {
                        set = new TreeSet<>( T9Matcher.secondaryComparator );
                    }
                }
                // Show matches one by one, just like typical search do
                else {
                    if( AppSettings.isEnabled( PrefKey.CONTACTS_SEARCH_SORT_BY_NAME ) ) {
                        set = new TreeSet<>( T9Matcher.quaternaryComparator );
                    } else {
                        set = new TreeSet<>( T9Matcher.primaryComparator );
                    }
                }
                break;
            case GROUPS:
                if( AppSettings.isEnabled( PrefKey.CONTACTS_SEARCH_SORT_BY_NAME ) ) {
                    set = new TreeSet<>( T9Matcher.quaternaryComparator );
                } else {
                    set = new TreeSet<>( T9Matcher.primaryComparator );
                }
                break;
            case ORGANIZATIONS:
                if( AppSettings.isEnabled( PrefKey.CONTACTS_SEARCH_SORT_BY_NAME ) ) {
                    set = new TreeSet<>( T9Matcher.quaternaryComparator );
                } else {
                    set = new TreeSet<>( T9Matcher.primaryComparator );
                }
                break;
            default:
                if( AppSettings.isEnabled( PrefKey.CONTACTS_SEARCH_SORT_BY_NAME ) ) {
                    set = new TreeSet<>( T9Matcher.tertiaryComparator );
                } else {
                    set = new TreeSet<>( T9Matcher.secondaryComparator );
                }
                break;
        }
        // searchContacts fills the set in place; when it returns false the set is dropped and null
        // is returned, which applyResults treats as nothing to apply.
        return T9Matcher.searchContacts( false, query, seen, set, this ) ? set : null;
    }

    protected void applyResults( TreeSet<SearchResult> set ) {
        // Both a live filter task and a result are required; otherwise the call does nothing and
        // no event is posted.
        if( owner.filterTask != null && set != null ) {
            // Check if the filter is still valid
            if( !TextUtils.equals( owner.getSearchText( true ), query ) ) {
                // Returning here keeps the list built for the newer query and discards this task's
                // set.
                return;
            }
            // Populate the list of contacts to show
            owner.visibleContacts.clear();
            // Each SearchResult adds its contact in set order, so a contact matched by several
            // fields appears once per match.
            for( SearchResult item : set ) {
                owner.visibleContacts.add( item.getContact() );
            }
            // Now cache search results
            owner.eventFilter = set;
            // eventFilter is the same object as set, so the removal below trims the cached results
            // directly.
            if( !owner.eventFilter.isEmpty() &&
                set.comparator() == T9Matcher.primaryComparator ) {
                // With the primary comparator keep only the first result of each contact
                final ArrayList<SearchResult> helper = new ArrayList<>();
                boolean firstResult;
                // For each contact, compared by identity, the first result in the set's order is
                // kept and later ones are collected; with results A1, B1, A2 the helper receives
                // A2 and eventFilter ends as A1, B1. A contact listed twice collects the same
                // results again, which removeAll tolerates, and visibleContacts itself is left
                // unchanged.
                for( Contact contact : owner.visibleContacts ) {
                    firstResult = true;
                    for( final SearchResult result : owner.eventFilter ) {
                        if( result.getContact() == contact ) {
                            if( firstResult ) {
                                firstResult = false;
                            } else {
                                helper.add( result );
                            }
                        }
                    }
                }
                // Removal waits until both loops finish because changing the TreeSet while
                // iterating it would throw ConcurrentModificationException.
                owner.eventFilter.removeAll( helper );
            }
            // Notify the system controller
            MainController.postEvent( StateEvent.CONTACTS_LIST_QWERTY_FILTERED, null );
        }
    }
}
