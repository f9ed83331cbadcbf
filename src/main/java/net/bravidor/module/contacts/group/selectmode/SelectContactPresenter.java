package net.bravidor.module.contacts.group.selectmode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import net.bravidor.base.BasePresenter;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.contact.ContactListFilter;
import net.bravidor.util.Contact;
import net.bravidor.util.SearchResult;
import net.bravidor.util.T9Matcher;

/**
 * Fills a screen that picks contacts: all the app's contacts by name, or a given list, or the
 * contacts that match a search. Lists are shown once the screen's views are built. A screen that
 * loads its contacts again when its list changes is not made to load them again by the changes
 * that this presenter makes.
 */
public class SelectContactPresenter extends BasePresenter<SelectContactView> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean delivering;

    public SelectContactPresenter(Activity activity, SelectContactView view) {
        super(activity, view);
    }

    public void loadContacts() {
        if (delivering) {
            return;
        }
        List<Contact> contacts = new ArrayList<>(ContactRepository.getContacts());
        Collections.sort(contacts, ContactListFilter.nameComparator);
        loadContacts(contacts);
    }

    public void loadContacts(final List<Contact> contacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delivering = true;
                iView.showContacts(contacts);
                delivering = false;
            }
        });
    }

    public void search(String query) {
        TreeSet<SearchResult> found = new TreeSet<>(T9Matcher.secondaryComparator);
        T9Matcher.searchContacts(false, query.toLowerCase(), ContactRepository.getContacts(), found, null);
        delivering = true;
        iView.onSearchResult(found, query);
        delivering = false;
    }

    public void selectAll(boolean selectAll) {
        delivering = true;
        iView.setSelectAllChecked(selectAll);
        delivering = false;
    }

    /** The picked contacts are for the group with this id. */
    public void addContactsToGroup(long groupId) {
        iView.onContactsAdded(groupId);
    }
}
