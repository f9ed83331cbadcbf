/*
 * A row's place in the group panel selects its background slice.
 */
package net.bravidor.view.group;

public enum GroupPosition {
    TOP,
    BODY,
    BOTTOM
}
