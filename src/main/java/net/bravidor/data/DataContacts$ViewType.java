/*
 * Lists the contacts screen can show; saved by ordinal, so constant order matters.
 */
package net.bravidor.data;

public enum DataContacts$ViewType {
	CONTACTS,
    GROUPS,
    ORGANIZATIONS,
    LAST_SCREEN,
}
