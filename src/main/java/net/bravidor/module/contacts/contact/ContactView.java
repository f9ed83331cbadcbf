package net.bravidor.module.contacts.contact;

import java.util.List;
import java.util.TreeSet;

import net.bravidor.model.FavoriteEntry;
import net.bravidor.util.Contact;
import net.bravidor.util.SearchResult;

/**
 * The contacts page as its presenter fills it.
 */
public interface ContactView {
    void setupRecyclerView();

    void showGroupedContacts(List<Contact> contacts);

    void showContactGroups(List<FavoriteEntry> favorites);

    void showContactSet(TreeSet<SearchResult> contacts, String searchText);

    void showEmptyState();

    void refreshAdapter();

    void jumpToInitialLetter();

    void scrollToTop();
}
