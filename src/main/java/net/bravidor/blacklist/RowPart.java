package net.bravidor.blacklist;

// Parts of a list row
enum RowPart {
    /**
     * A row has icons on either side of the item itself.
     */
    ICON_LEFT,
    ICON_RIGHT,
    ITEM
}
