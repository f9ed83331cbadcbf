package net.bravidor.blacklist;

// Entry source
enum SourceType {
    /**
     * Two sources are declared, contacts and call history.
     */
    CONTACT,
    HISTORY
}
