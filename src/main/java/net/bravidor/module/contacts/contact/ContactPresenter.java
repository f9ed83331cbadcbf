package net.bravidor.module.contacts.contact;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import net.bravidor.base.BasePresenter;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.AppSettings;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.contact.PrefKey;
import net.bravidor.engine.data.DataStore;
import net.bravidor.util.Contact;
import net.bravidor.util.SearchResult;
import net.bravidor.util.T9Matcher;

/**
 * Fills the contacts page: the favourite numbers and the visible contacts by name, or the contacts
 * that match a search, from the app's contacts and favorites.
 */
public class ContactPresenter extends BasePresenter<ContactView> {
    private ContactAdpter adapter;

    public ContactPresenter(Context context, ContactView view) {
        super(context, view);
    }

    public void bindAdapter(ContactAdpter adapter) {
        this.adapter = adapter;
    }

    public void start() {
        iView.setupRecyclerView();
        refresh();
    }

    public void refresh() {
        List<Contact> contacts = new ArrayList<>(ContactRepository.getVisibleContacts());
        Collections.sort(contacts, ContactListFilter.nameComparator);
        iView.showGroupedContacts(contacts);
        if (!contacts.isEmpty()) {
            iView.showContactGroups(DataStore.getFavorites());
        }
    }

    /** The app was opened on its contacts: the list starts at its first letter. */
    public void handleLaunch() {
        iView.jumpToInitialLetter();
    }

    /**
     * Text search, in lower case as the app's contact list searches, in the fields that the settings
     * name, hidden contacts too when they say so.
     */
    public void search(String keyword) {
        HashSet<Contact> contacts = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS)
                ? ContactRepository.getContacts() : ContactRepository.getVisibleContacts();
        TreeSet<SearchResult> found = new TreeSet<>(T9Matcher.secondaryComparator);
        T9Matcher.searchContacts(false, keyword.toLowerCase(), contacts, found, null);
        iView.showContactSet(found, keyword);
    }

    public void refreshBlackList() {
        iView.refreshAdapter();
    }
}
