/*
 * Names the two details pages; the choice is saved by ordinal.
 */
package net.bravidor.data;

public enum DataManager$Details$Page {
    INFORMATION, HISTORY
}
