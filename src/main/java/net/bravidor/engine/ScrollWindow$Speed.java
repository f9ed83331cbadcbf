/*
 * Scrolling speed choices that the window stores through setScrollingSpeed.
 */
package net.bravidor.engine;

public enum ScrollWindow$Speed {
   NORMAL,
   SLOW
}
