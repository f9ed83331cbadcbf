package net.bravidor.view.details;

/**
 * Package-private; usable only inside net.bravidor.view.details.
 */
enum IconPosition {
    ICON_LEFT,
    ICON_RIGHT,
    ITEM
}
