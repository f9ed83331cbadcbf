package net.bravidor.contact;

/**
 * Helps to differentiate between reinitializes and
 *   the first initialization
*/
public enum InitState {
    /**
     * NONE after reset; INITIALIZED only once stored state was read.
     */
    INITIALIZED, INITIALIZED_FIRST_TIME, NONE
}
