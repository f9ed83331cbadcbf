/*
 * Records whether saved settings were read, or a first run.
 */
package net.bravidor.data;

public enum DataManager$InitState {
    INITIALIZED, INITIALIZED_FIRST_TIME, NONE
}
