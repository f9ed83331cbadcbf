/*
 * Enumerates row kinds: history rows, contact detail rows, an action row and speed dial.
 */
package net.bravidor.view.phonepad;

enum PadRowType {
    HISTORY_DATE,
    HISTORY,
    CONTACTS_NAME,
    CONTACTS_ORGANIZATION,
    CONTACTS_PHONE,
    CONTACTS_WEB,
    CONTACTS_ADDRESS,
    CONTACTS_NOTE,
    ACTION,
    SPEED_DIAL,
}
