/*
 * Serializable pairing of a phone number with the contact that best matches it, found once at
 * construction; getContact returns null when no contact matched.
 */
package net.bravidor.blacklist;

import android.util.Pair;

import java.io.Serializable;

import net.bravidor.util.Contact;
import net.bravidor.util.T9Matcher;

public class BlackListEntry implements Serializable {

    private Contact contact;

    private String phoneNumber;

    /**
     * Match type from findBestContact; stays 0 when there is no match.
     */
    private int contactType;

    public BlackListEntry(String num) {
        phoneNumber = num;
        Pair<Contact, Integer> result = T9Matcher.findBestContact(num);
        if (result != null) {
            contact = result.first;
            contactType = result.second;
        }
    }

    public Contact getContact() {
        return contact;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
