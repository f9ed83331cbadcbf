/*
 * Tracks contacts sharing an organization title. The constructor keeps the raw title and computes
 * a normalized form once through ContactsHelper.toInitialsText. Members live in a set that is
 * created on first use. Equality and hashing both use the raw title, so organizations with the
 * same title are treated as one entry in sets and maps.
 */
package net.bravidor.engine;

import android.text.TextUtils;

import java.util.HashSet;

import net.bravidor.engine.data.DataDBGroups;

public class Organization {
    /**
     * Stays empty when the title is null or empty, because the constructor only normalizes a
     * non-empty title.
     */
    private String normalizedTitle = "";
    private String title;
    private HashSet<Contact> contacts = null;

    public Organization(String title) {
        this.title = title;
        if (this.title != null && this.title.length() > 0)
            normalizedTitle = ContactsHelper.toInitialsText(this.title);
    }

    public HashSet<Contact> getContacts() {
        if (contacts == null)
            contacts = new HashSet<>(32);
        return contacts;
    }

    public boolean containsContact(Contact contact) {
        return getContacts().contains(contact);
    }

    public boolean isContactsEmpty() {
        return contacts == null || contacts.isEmpty();
    }

    public boolean addContact(Contact contact) {
        return getContacts().add(contact);
    }

    public boolean isTitleEmpty() {
        return title.length() == 0;
    }

    public boolean removeContact(Contact contact) {
        return getContacts().remove(contact);
    }

    public String getTitle() {
        return title;
    }

    public String getNormalizedTitle() {
        return normalizedTitle;
    }

    @Override
    public boolean equals(Object object) {
        Organization anotherOrganization = (Organization) object;
        // TextUtils.equals treats two null titles as equal as well as two equal strings.
        return TextUtils.equals(title, anotherOrganization.title);
    }

    public String serialize() {
        return DataDBGroups.getOrganizationTitle(this);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public String toString() {
        return String.format("Organization: sTitle='%s'", title);
    }
}
