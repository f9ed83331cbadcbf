package net.bravidor.module.contacts.group.detail;

import java.util.List;

import net.bravidor.util.Contact;

/**
 * The group details screen as its presenter fills it.
 */
public interface GroupDetailView {
    void showContacts(List<Contact> contacts, String groupName);

    void startActionActivity(int actionType);

    void closeScreen();
}
