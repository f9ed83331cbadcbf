/*
 * Holds the sole DataDBGroups, created when this holder class is first initialized.
 */
package net.bravidor.engine.data;

class DataDBGroups$Singleton {
    static DataDBGroups instance = new DataDBGroups();

    private DataDBGroups$Singleton() {
    }
}
