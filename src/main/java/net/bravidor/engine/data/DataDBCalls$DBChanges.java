package net.bravidor.engine.data;

import java.util.Set;

import net.bravidor.engine.Call;
import net.bravidor.engine.LMap;

/**
 * One batch: calls added by id, calls whose contact changed, and calls removed by id. Any of the
 * three may be null.
 */
public class DataDBCalls$DBChanges extends DataDB$DBChangesAbstract {

    public final LMap<Call> added;
    public final Set<Call> changed;
    public final LMap<Call> removed;
    final DataDBCalls owner;

    DataDBCalls$DBChanges(DataDBCalls owner, LMap<Call> added, Set<Call> changed, LMap<Call> removed) {
        super();
        this.owner = owner;
        this.added = added;
        this.changed = changed;
        this.removed = removed;
    }

    /**
     * Null and empty count the same in every has-check.
     */
    public boolean hasAdded() {
        return (added != null) && !added.isEmpty();
    }

    public boolean hasChanged() {
        return (changed != null) && !changed.isEmpty();
    }

    public boolean hasRemoved() {
        return (removed != null) && !removed.isEmpty();
    }

    /**
     * An empty batch still reaches observers, but applyChanges is skipped for it.
     */
    @Override
    public boolean hasChanges() {
        return hasAdded() || hasChanged() || hasRemoved();
    }

    /**
     * Null or empty parts report 0.
     */
    @Override
    public String toString() {
        return String.format("Added: %d, Changed: %d, Removed: %d",
                hasAdded() ? added.size() : 0,
                hasChanged() ? changed.size() : 0,
                hasRemoved() ? removed.size() : 0);
    }
}
