package net.bravidor.contact;

/**
 * Four contacts view modes: NORMAL and three selection modes.
 */
public enum ContactsViewMode
{
    NORMAL,
    SELECT_SEARCH,
    SELECT_ACCOUNTS,
    SELECT_VIEW
}
