/*
 * Two search targets: search fields and accounts.
 */
package net.bravidor.view.contacts;

public enum SearchTarget {
    SEARCH_FIELDS,
    ACCOUNTS
}
