/*
 * Names six contact fields, from name through note.
 */
package net.bravidor.view.contacts;

enum ContactField {
    CONTACTS_NAME,
    CONTACTS_ORGANIZATION,
    CONTACTS_PHONE,
    CONTACTS_WEB,
    CONTACTS_ADDRESS,
    CONTACTS_NOTE
}
