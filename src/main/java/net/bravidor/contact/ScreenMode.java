/*
 * Names the phonepad screens; PhonepadCursor activates only in CALL_HISTORY.
 */
package net.bravidor.contact;

public enum ScreenMode {
	CALL_HISTORY,
	SPEED_DIAL,
	LAST_SCREEN;
}
