/*
 * Three areas of a contacts list item: left icon, right icon and the item.
 */
package net.bravidor.view.contacts;

enum ItemArea{
    ICON_LEFT,
    ICON_RIGHT,
    ITEM
}
