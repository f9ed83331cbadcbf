/*
 * Lists the button order settings: NONE or one of five swaps.
 */
package net.bravidor.contact;

public enum ButtonSwapMode {
	NONE,
	SWAP_132,
	SWAP_213,
	SWAP_231,
	SWAP_312,
	SWAP_321;
}
