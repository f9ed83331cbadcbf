/*
 * Two layout modes, TRIO and DUAL, as plain enum constants.
 */
package net.bravidor;

public enum LayoutMode {
    TRIO, DUAL
}
