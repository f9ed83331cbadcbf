package net.bravidor.calllog;

import android.util.Pair;

import java.util.ArrayList;

import net.bravidor.util.SettingKey;

/**
 * One diff from RawContactChangeLoader.load(). It holds new raw contacts by raw id, (old, new)
 * pairs for raw contacts that moved to another contact, and cached raw contacts no longer in the
 * table.
 */
class RawContactDbChanges extends ChangeResult {
    final RawContactChangeLoader owner;

    /**
     * Any of the three may be null; the has... methods treat null and empty alike. removed is the
     * store's rawRemovedIds object itself.
     */
    public SettingKey<RawContact> added;
    public SettingKey<RawContact> removed;
    public ArrayList<Pair<RawContact, RawContact>> replaced;

    RawContactDbChanges(RawContactChangeLoader loader, SettingKey<RawContact> added, ArrayList<Pair<RawContact, RawContact>> replaced, SettingKey<RawContact> removed) {
        owner = loader;
        this.added = added;
        this.removed = removed;
        this.replaced = replaced;
    }

    @Override
    public boolean hasChanges() {
        return hasAdded() || hasRemoved() || hasReplaced();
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
        return String.format("RawContactsDBChanges Added: %d, Replaced: %d, Removed: %d",
                hasAdded() ? added.size() : 0, hasReplaced() ? replaced.size() : 0, hasRemoved() ? removed.size() : 0);
    }
}
