/*
 * Tags each scroll-window row as either theme cells or panel spacing.
 */
package net.bravidor.view.themes;

enum ItemType {
    THEME,
    PANEL
}
