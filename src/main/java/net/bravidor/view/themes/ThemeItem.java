/*
 * Empty type whose instances fill one grid cell each.
 */
package net.bravidor.view.themes;

class ThemeItem {
}
