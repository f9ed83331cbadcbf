/*
 * Screens a preferences layout can show. Each type picks the header title, and BLACK_LIST also
 * adds a right icon and an empty view.
 */
package net.bravidor.view;

public enum PreferencesLayout$Type {
    APPLICATION,
    THEME,
    GENERAL,
    CONTACTS,
    FAVORITES,
    PHONE,
    BACKUP,
    PHONE_FORMATS,
    PLUGIN_DUAL_SIM,
    PLUGIN_DUAL_SIM_MASKS,
    PLUGIN_DUAL_SIM_CONTACTS,
    PLUGIN_SHORTCUTS,
    BLACK_LIST
}
