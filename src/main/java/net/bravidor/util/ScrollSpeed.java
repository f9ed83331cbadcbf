/*
 * Speed settings stored by the list, which starts at NORMAL.
 */
package net.bravidor.util;

public enum ScrollSpeed {
    NORMAL,
    SLOW
}
