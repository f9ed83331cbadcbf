/*
 * Six kinds of contact field header: name, organization, phone, web, address and note.
 */
package net.bravidor.view.contacts;

enum HeaderType {
        CONTACTS_NAME, CONTACTS_ORGANIZATION, CONTACTS_PHONE, CONTACTS_WEB, CONTACTS_ADDRESS, CONTACTS_NOTE
    }
