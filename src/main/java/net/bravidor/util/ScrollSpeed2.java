/*
 * Two scroll speeds: normal and slow.
 */
package net.bravidor.util;

public enum ScrollSpeed2 { NORMAL, SLOW }
