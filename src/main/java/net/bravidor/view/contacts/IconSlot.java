/*
 * Names three slots: left icon, right icon and the item.
 */
package net.bravidor.view.contacts;

enum IconSlot {
    ICON_LEFT,
    ICON_RIGHT,
    ITEM
}
