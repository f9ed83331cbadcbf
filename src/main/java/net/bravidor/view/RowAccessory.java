/*
 * Package-private enum of four row accessory kinds: ITEM, CHECKBOX, PALETTE, ICON_RIGHT.
 */
package net.bravidor.view;

enum RowAccessory {
	ITEM,
	CHECKBOX,
	PALETTE,
	ICON_RIGHT
}
