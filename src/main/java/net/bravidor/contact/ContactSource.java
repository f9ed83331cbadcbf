/*
 * Four contact sources, the last being LAST_SCREEN.
 */
package net.bravidor.contact;

public enum ContactSource
{
    CONTACTS,
    GROUPS,
    ORGANIZATIONS,
    LAST_SCREEN
}
