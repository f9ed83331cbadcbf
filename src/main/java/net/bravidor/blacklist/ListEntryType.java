package net.bravidor.blacklist;

// List item type
enum ListEntryType {
    HEADER,
    /**
     * CONTACT and CALL rows sit between HEADER and PANEL in declaration order.
     */
    CONTACT, CALL,
    PANEL
}
