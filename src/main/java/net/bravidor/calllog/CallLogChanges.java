package net.bravidor.calllog;

import java.util.Set;

import net.bravidor.util.CallEntry;
import net.bravidor.util.SettingKey;

/** Represents a snapshot of call log changes (added, changed, removed). */
public class CallLogChanges extends ChangeResult {

    /**
     * Any of the three groups may be null. The has methods treat null and empty the same.
     */
    public final SettingKey<CallEntry> added;
    public final SettingKey<CallEntry> removed;
    /**
     * Only CallLogObserver fills this, with re-matched calls. load() always passes null here.
     */
    public final Set<CallEntry> changed;

    /** Reference back to the owning manager. */
    final CallLogManager owner;

    /**
     * Bundle a set of call entries that have changed in any way.
     * Some inner sets may be null if not applicable.
     *
     * @param manager the owning CallLogManager instance
     * @param added   call entries that were added (may be null)
     * @param changed call entries whose properties changed (may be null)
     * @param removed call entries that were removed (may be null)
     */
    CallLogChanges(final CallLogManager manager, final SettingKey added, final Set changed, final SettingKey removed) {
        owner = manager;
        this.added = added;
        this.changed = changed;
        this.removed = removed;
    }

    /**
     * @return true if any of the three groups (added/changed/removed) is non-empty
     */
    @Override
    public boolean hasChanges() {
        // Null groups and empty groups both count as no change, so a set built entirely from nulls
        // reports false.
        return hasAdded() || hasChanged() || hasRemoved();
    }

    /** @return true if the added set is non-empty */
    public boolean hasAdded() {
        return added != null && !added.isEmpty();
    }

    /** @return true if the changed set is non-empty */
    public boolean hasChanged() {
        return changed != null && !changed.isEmpty();
    }

    /** @return true if the removed set is non-empty */
    public boolean hasRemoved() {
        return removed != null && !removed.isEmpty();
    }

    /** Human-readable summary of change counts. */
    @Override
    public String toString() {
//NOT_LOCALIZABLE<
        return String.format("Added: %d, Changed: %d, Removed: %d", hasAdded() ? added.size() : 0, hasChanged() ? changed.size() : 0, hasRemoved() ? removed.size() : 0);
//>NOT_LOCALIZABLE
    }
}
