/*
 * Enumerates section kinds, from header and T9 results through history, speed dial, messaging and
 * panel.
 */
package net.bravidor.view.phonepad;

enum PadSectionType {
    HEADER,
    T9_CONTACT,
    T9_CALL,
    HISTORY_CALLS,
    SPEED_DIAL_CONTACT,
    SPEED_DIAL_CONTACT_NEW,
    SEND_SMS,
    ADD_TO_CONTACTS,
    PANEL,
}
