/*
 * Serializable record of a blacklisted number together with the contact that ContactsHelper judges
 * the best match for it.
 */
package net.bravidor.blacklist;

import android.util.Pair;

import java.io.Serializable;

import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactsHelper;

public class BlackPhoneInfo implements Serializable {
    public BlackPhoneInfo(String num) {
        phoneNumber = num;
        Pair<Contact, Integer> info = ContactsHelper.findBestPhoneContact(phoneNumber);
        // With no match, contact stays null and matchType stays 0, so getContact() may return
        // null.
        if (info != null) {
            contact = info.first;
            matchType = info.second;
        }
    }

    public Contact getContact() { return contact; }

    private Contact contact;
    private String phoneNumber;
    private int matchType;
}
