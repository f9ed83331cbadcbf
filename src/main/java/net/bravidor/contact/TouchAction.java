/*
 * Lists the touch kinds: none, taps, long press, swipe, context menu, dual SIM.
 */
package net.bravidor.contact;

public enum TouchAction {
	NONE,
	SINGLE_TAP,
	DOUBLE_TAP,
	LONG_PRESS,
	SWIPE,
	CONTEXT_MENU,
	DUAL_SIM;
}
