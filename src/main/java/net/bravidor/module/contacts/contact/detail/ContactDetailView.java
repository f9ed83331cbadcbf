package net.bravidor.module.contacts.contact.detail;

import net.bravidor.util.Contact;

/**
 * The contact details screen as its presenter fills it.
 */
public interface ContactDetailView {
    void applyTheme();

    void refreshContactView();

    void onContactChanged(Contact contact);

    void finishActivity();
}
