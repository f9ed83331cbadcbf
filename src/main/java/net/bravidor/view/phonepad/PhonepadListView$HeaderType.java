/*
 * Kinds of list header, covering history, contact detail, action and speed-dial sections.
 */
package net.bravidor.view.phonepad;

enum HeaderType {
        HISTORY_DATE,
        HISTORY,
        CONTACTS_NAME,
        CONTACTS_ORGANIZATION,
        CONTACTS_PHONE,
        CONTACTS_WEB,
        CONTACTS_ADDRESS,
        CONTACTS_NOTE,
        ACTION,
        SPEED_DIAL
    }
