/*
 * Names eight kinds of detail rows, one constant per kind.
 */
package net.bravidor.blacklist;

// Detail row kinds
enum DetailField {
    HISTORY_DATE,
    PHONE,
    ADDRESS,
    WEB,
    EVENT,
    NOTE,
    ACTIONS,
    OTHER
}
