/*
 * Three kinds of contact list: phone, contacts and favorites.
 */
package net.bravidor;

public enum ContactListType {
    PHONE,
    CONTACTS,
    FAVORITES;
}
