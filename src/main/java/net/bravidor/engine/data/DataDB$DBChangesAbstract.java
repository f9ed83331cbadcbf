package net.bravidor.engine.data;

/**
 * Change set passed from a loader to observers. If hasChanges is false, applyChanges is skipped
 * but observers are still dispatched.
 */
public abstract class DataDB$DBChangesAbstract {
    public abstract boolean hasChanges();
}
