package net.bravidor.module.contacts.contact.detail.information;

import net.bravidor.util.Contact;

/**
 * The information page of the details screen as its presenter fills it.
 */
public interface InformationView {
    void showContact(Contact contact);

    void showInformation(String phoneNumber);

    void bindContact(Contact contact);

    void onRefreshed(boolean isRefreshed);
}
