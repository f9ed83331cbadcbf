/*
 * Four constants naming areas of a preferences list item, with no members.
 */
package net.bravidor.view;

enum ItemArea {
            ITEM, CHECKBOX, PALETTE, ICON_RIGHT;
}
