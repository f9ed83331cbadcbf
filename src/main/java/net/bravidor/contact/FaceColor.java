/*
 * Declares twelve colour options, from NONE to three custom entries.
 */
package net.bravidor.contact;

public enum FaceColor {
    NONE,
    GRAYSCALE,
    BLUE,
    ORANGE,
    GREEN,
    PINK,
    YELLOW,
    CYAN,
    RED,
    CUSTOM1,
    CUSTOM2,
    CUSTOM3
}
