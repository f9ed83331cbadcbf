package net.bravidor.calllog;

import android.util.Pair;

import java.util.List;

import net.bravidor.util.DataItem;
import net.bravidor.util.SettingKey;

/**
 * One diff from DataChangeLoader.load(). It holds new items by data id, (old, new) pairs for rows
 * whose version changed, and cached items whose ids left the table.
 */
class DataDbChanges extends ChangeResult {
    final DataChangeLoader owner;

    /**
     * Any of the three may be null; the has... methods treat null and empty alike. removed is the
     * store's dataRemovedIds object itself, refilled by the next load that finds removals.
     */
    public SettingKey<DataItem> added;
    public SettingKey<DataItem> removed;
    public List<Pair<DataItem, DataItem>> replaced;

    DataDbChanges(DataChangeLoader loader, SettingKey<DataItem> added, List<Pair<DataItem, DataItem>> replaced, SettingKey<DataItem> removed) {
        owner = loader;
        this.added = added;
        this.removed = removed;
        this.replaced = replaced;
    }

    @Override
    public boolean hasChanges() {
        return hasAdded() || hasReplaced() || hasRemoved();
    }

    public boolean hasAdded() {
        return this.added != null && !this.added.isEmpty();
    }

    public boolean hasReplaced() {
        return this.replaced != null && !this.replaced.isEmpty();
    }

    public boolean hasRemoved() {
        return this.removed != null && !this.removed.isEmpty();
    }

    @Override
    public String toString() {
        return String.format("DataDBChanges Added: %d, Replaced: %d, Removed: %d",
                hasAdded() ? added.size() : 0,
                hasReplaced() ? replaced.size() : 0,
                hasRemoved() ? removed.size() : 0);
    }
}
