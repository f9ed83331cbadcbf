/*
 * Kinds of contacts-list rows: eight header variants plus new-contact, contact, group,
 * organization, search-result, panel and empty entries.
 */
package net.bravidor.view.contacts;

enum ItemType {
        HEADER_FIELD,
        HEADER_ABC,
        HEADER_ACTION,
        HEADER_CONTACTS,
        HEADER_GROUPS,
        HEADER_ORGANIZATIONS,
        HEADER_GROUP,
        HEADER_ORGANIZATION,
        HEADER_OTHER,
        NEW_CONTACT,
        CONTACT,
        GROUP,
        ORGANIZATION,
        SEARCH_RESULT,
        PANEL,
        EMPTY
    }
