/*
 * Scroll speed setting that ScrollGridView reads when a drag ends in a fling.
 */
package net.bravidor.engine;

public enum ScrollGridView$Speed {
    NORMAL,
    SLOW
}
