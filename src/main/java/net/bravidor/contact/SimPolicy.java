/*
 * Declares nine policy constants, from SYSTEM first to DONT_CHANGE last.
 */
package net.bravidor.contact;

public enum SimPolicy {
    SYSTEM,
    _AUTO,
    _MANUAL,
    SIM1,
    SIM2,
    SIM3,
    MANUALLY,
    TEACHING,
    DONT_CHANGE
}
