/*
 * Interaction modes of the contacts screen; onBackPressed returns any other mode to NORMAL.
 */
package net.bravidor.data;

public enum DataContacts$Mode {
	NORMAL,
    SELECT_SEARCH,
    SELECT_ACCOUNTS,
    SELECT_VIEW,
}
