/*
 * Names three cell parts: a left icon, a right icon and the item.
 */
package net.bravidor.view.phonepad;

enum PadCellPart {
    ICON_LEFT,
    ICON_RIGHT,
    ITEM,
}
