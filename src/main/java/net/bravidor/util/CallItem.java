package net.bravidor.util;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * An organization label: the contacts whose organization has this title. The label with the
 * empty title gathers the contacts without an organization and is kept apart from the others.
 */
public class CallItem {
    private final String title;
    private final Set<Contact> contacts = new HashSet<>();

    public CallItem(String title) {
        this.title = title == null ? "" : title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    /** @return the title, or the text for contacts without an organization */
    public String getDisplayName() {
        return isUnassigned() ? AppHelper.getString(bravidor.xphonefree.R.string.details_value_none) : title;
    }

    public boolean isUnassigned() {
        return TextUtils.isEmpty(title);
    }

    /** Labels made from organization titles are never contact groups. */
    public boolean isGroupLabel() {
        return false;
    }

    public boolean isSeparateLabel() {
        return isUnassigned();
    }

    public Set<Contact> getContacts() {
        return contacts;
    }

    public Set<Contact> getMembers() {
        return contacts;
    }

    public boolean add(Contact contact) {
        return contacts.add(contact);
    }

    public void addContact(Contact contact) {
        contacts.add(contact);
    }

    public boolean contains(Contact contact) {
        return contacts.contains(contact);
    }

    public boolean remove(Contact contact) {
        return contacts.remove(contact);
    }

    public boolean isEmpty() {
        return contacts.isEmpty();
    }
}
