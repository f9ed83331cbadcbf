package net.bravidor.module.contacts.group.selectmode;

import java.util.List;
import java.util.TreeSet;

import net.bravidor.util.Contact;
import net.bravidor.util.SearchResult;

/**
 * A screen that picks contacts, as its presenter fills it.
 */
public interface SelectContactView {
    void showContacts(List<Contact> contacts);

    void showEmptyView();

    void setSelectAllChecked(boolean selectAll);

    /** The user confirmed the picked contacts for the group with this id. */
    void onContactsAdded(long groupId);

    /** Only a screen that searches receives results. */
    default void onSearchResult(TreeSet<SearchResult> results, String query) {
    }
}
