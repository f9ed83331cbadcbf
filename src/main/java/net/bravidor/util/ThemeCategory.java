/*
 * Three fixed category values: NEW, PREMIUM and OTHER.
 */
package net.bravidor.util;

public enum ThemeCategory {
	NEW,
	PREMIUM,
	OTHER
}
