/*
 * Style choices that formatDate maps to DateFormat SHORT, MEDIUM and LONG.
 */
package net.bravidor.util;

public enum DateFormatStyle {
    SHORT, MEDIUM, LONG
}
