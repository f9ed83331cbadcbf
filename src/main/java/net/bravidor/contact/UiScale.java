/*
 * Five size options; SIZE_090 is declared fourth, so ordinals don't follow the names.
 */
package net.bravidor.contact;

public enum UiScale {
	SIZE_100,
	SIZE_110,
	SIZE_125,
	SIZE_090,
	SIZE_150;
}
