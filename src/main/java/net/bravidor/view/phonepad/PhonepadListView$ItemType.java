/*
 * Kinds of phonepad list rows, from headers and contacts to panels.
 */
package net.bravidor.view.phonepad;

enum ItemType {
        HEADER,
        T9_CONTACT,
        T9_CALL,
        HISTORY_CALLS,
        SPEED_DIAL_CONTACT,
        SPEED_DIAL_CONTACT_NEW,
        SEND_SMS,
        ADD_TO_CONTACTS,
        PANEL
    }
