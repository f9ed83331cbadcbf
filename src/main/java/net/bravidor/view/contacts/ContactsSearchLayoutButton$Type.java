/*
 * Names the three search panel buttons, each mapped to its own icon pair.
 */
package net.bravidor.view.contacts;

public enum ContactsSearchLayoutButton$Type {
    CLEAR,
    FILTER,
    ACCOUNTS,
}
