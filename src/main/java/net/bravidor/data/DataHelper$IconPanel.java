/*
 * Nine icon constants; their declared order sets each constant's ordinal.
 */
package net.bravidor.data;

public enum DataHelper$IconPanel {
    PHONE,
    FAVORITES,
    CONTACTS,
    DELETE,
    APPLY,
    DESELECT_ALL,
    SELECT_ALL,
    COLLAPSE,
    DIALPAD_EXPAND
}
