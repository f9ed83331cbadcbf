/*
 * Names three panel modes: clear, filter and accounts.
 */
package net.bravidor.view.contacts;

public enum PanelMode {
    CLEAR,
    FILTER,
    ACCOUNTS
}
