package net.bravidor.view.contacts;

/**
 * Settings pages, grouped by the SEARCH_ and DISPLAY_ prefixes of their names.
 */
enum SectionType {
    SEARCH_CONTACT_FIELDS,
    SEARCH_SETTINGS,
    SEARCH_VIEW,
    DISPLAY_GENERAL,
    DISPLAY_CONTACTS,
    DISPLAY_DEVICE,
    DISPLAY_ACCOUNTS,
    DISPLAY_GROUPS
}
