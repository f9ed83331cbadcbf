/*
 * Runs the contact search for the current QWERTY filter as an AsyncJob and applies its outcome to
 * the owning DataContacts. compute picks a TreeSet ordering from the view type and the grouping
 * and name-sort flags, then lets ContactsHelper.search fill it; when the search returns false the
 * job yields null. onResult passes the set to publishResults. That method applies it only while
 * the job is still registered and the filter is unchanged. It then rebuilds visibleContacts, keeps
 * one hit per contact under RESULT_ORDER and broadcasts CONTACTS_LIST_QWERTY_FILTERED.
 */
package net.bravidor.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import net.bravidor.engine.AsyncJob;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.ContactsHelper$SearchResult;

// Searches the contacts for the filter text in the background
class DataContacts$1 extends AsyncJob {
	final DataContacts contacts;
	/**
	 * Lower-cased filter this job searches for; publishResults compares it with the live filter so
	 * stale results are dropped.
	 */
	final String searchText;
	/**
	 * Contacts to search; refreshFilter has already removed hidden contacts from this set.
	 */
	final HashSet<Contact> searchSet;

	DataContacts$1(DataContacts contacts, int id, boolean flag, String searchText, HashSet<Contact> searchSet) {
		super(id, flag);
		this.contacts = contacts;
		this.searchText = searchText;
		this.searchSet = searchSet;
	}

	@Override
	protected TreeSet<ContactsHelper$SearchResult> compute() {
		TreeSet<ContactsHelper$SearchResult> renderResults;
		// Only the contacts view can group hits by matched field; the groups and organizations
		// views choose only between name order and plain result order. Any other view type leaves
		// the set null.
		switch (this.contacts.viewType) {
			case CONTACTS : 
				if(Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_GROUP_BY_FIELD)) {
					if(Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_SORT_BY_NAME)){
						renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.FIELD_NAME_ORDER) ;
					}else{
					renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.FIELD_ORDER);
					}
				}else{
					if(Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_SORT_BY_NAME)){
						renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.NAME_ORDER) ;
					}else{
						renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.RESULT_ORDER);
					}
				}
				break ;
			case GROUPS :
				if(Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_SORT_BY_NAME)){
					renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.NAME_ORDER) ;
				}else{
					renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.RESULT_ORDER);
				}
				break ;
			case ORGANIZATIONS :
				if(Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_SORT_BY_NAME)){
					renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.NAME_ORDER) ;
				}else{
					renderResults = new TreeSet<ContactsHelper$SearchResult>(ContactsHelper.RESULT_ORDER);
				}
				break ;
			default : renderResults = null ;
		}
        if (!ContactsHelper.search(false, searchText, searchSet, renderResults, this)) {
        	renderResults = null;
        }
        return renderResults;
	}

	@Override
	protected void onResult(Object result) {
		publishResults((TreeSet<ContactsHelper$SearchResult>) result);
	}

	protected void publishResults(TreeSet<ContactsHelper$SearchResult> result) {
        // A result is applied only while a job is registered and the filter still equals
        // searchText; typing "ab" then "abc" makes the "ab" result fail this check and be
        // discarded.
        if(this.contacts.searchJob != null && result != null && TextUtils.equals(this.contacts.getFilter(true), searchText)) {
            this.contacts.visibleContacts.clear();
            // visibleContacts is ordered by contactNameOrder, so several hits on one contact
            // collapse into a single entry here.
            for(ContactsHelper$SearchResult searchResult : result){
                this.contacts.visibleContacts.add(searchResult.getContact()) ;
            }
            // searchResults is now the very set the job returned, so the removal below trims the
            // result in place.
            this.contacts.searchResults = result;
            // Under RESULT_ORDER one contact can appear once per matching field; only its first
            // hit in iteration order is kept, so [A-phone, B-name, A-email] becomes [A-phone,
            // B-name].
            if(!this.contacts.searchResults.isEmpty() && result.comparator() == ContactsHelper.RESULT_ORDER) {
                // keep only the first result of each contact
                List<ContactsHelper$SearchResult> removeList = new ArrayList<ContactsHelper$SearchResult>() ;
                for(Contact contact : this.contacts.visibleContacts) {
                	boolean first = false ;
                    for(ContactsHelper$SearchResult searchResult : this.contacts.searchResults) {
                    	if(searchResult.getContact() == contact){
                    	    if(!first){
                    	    	first = true;
                    	    }else{
                            	removeList.add(searchResult) ;
                    	    }
                    	}
                    }
                }
                // Removal waits until both loops end because changing a TreeSet while iterating it
                // breaks the iteration.
                this.contacts.searchResults.removeAll(removeList) ;
            }
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_LIST_QWERTY_FILTERED, null);
        }
    }
}
