/*
 * Stores the app can link to; AMAZON changes the link scheme.
 */
package net.bravidor.util;

public enum StoreType {
	GOOGLE_PLAY,
	AMAZON,
	OPERA
}
