package net.bravidor.calllog;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;

import net.bravidor.util.Contact;
import net.bravidor.util.SettingKey;

/**
* Tracks contact changes (added, changed, replaced, removed).
* Also carries a back-reference to the owning {@link ContactRepository}.
*/
public class DbChanges extends ChangeResult {

    /**
     * Added and removed are keyed by contact id, which hasAddedContact relies on.
     */
    public SettingKey<Contact> added;
    public SettingKey<Contact> removed;
    public Collection<Contact> changed;
    /**
     * Not counted by hasChanges. When set through the map constructor, its keys are also copied
     * into changed.
     */
    Map<Contact, Contact> replaced;

    /** The owning repository. */
    final ContactRepository owner;

    /**
     * Initialize an empty DbChanges.
     *
     * @param repository the owning ContactRepository
     */
    DbChanges(final ContactRepository repository) {
        // All groups start null, so every has method returns false until one is filled.
        owner = repository;
    }

    /**
     * Create a DbChanges with added, changed and removed contacts.
     *
     * @param added   contacts that were added
     * @param changed contacts that changed
     * @param removed contacts that were removed
     * @param repository the owning ContactRepository
     */
    private DbChanges(final ContactRepository repository, final SettingKey added, final Collection changed, final SettingKey removed) {
        // This form leaves replaced null, so hasReplaced is false and toString reports 0 replaced.
        owner = repository;
        this.added = added;
        this.replaced = null;
        this.removed = removed;
        this.changed = changed;
    }

    /**
     * Create a DbChanges with a replaced map and separate
     * added/removed sets.  The changed collection is built from the replaced keys.
     *
     * @param added       contacts that were added
     * @param replacedMap replaced contacts
     * @param removed     contacts that were removed
     * @param repository  the owning ContactRepository
     */
    private DbChanges(final ContactRepository repository, final SettingKey added, final Map replacedMap, final SettingKey removed) {
        owner = repository;
        this.added = added;
        this.replaced = replacedMap;
        this.removed = removed;
        // A null or empty map leaves changed null. E.g. a map with 3 entries gives a changed set
        // of its 3 keys; the values are not added.
        if (this.replaced != null && !this.replaced.isEmpty()) {
            changed = new HashSet(replaced.size());
        } else {
            changed = null;
        }
        if (changed != null) {
            changed.addAll(replaced.keySet());
        }
    }

    /** Add a contact to the changed set, creating the set on first call. */
    public void addChanged(final Contact contact) {
        // The set is created lazily, so a change set that never gets a changed contact keeps
        // changed null.
        if (changed == null) {
            changed = new HashSet();
        }
        changed.add(contact);
    }

    /**
     * A change set is meaningful if at least one category is non-empty.
     *
     * @return true if any of the three groups (added/changed/removed) is non-empty
     */
    @Override
    public boolean hasChanges() {
        return hasAdded() || hasChanged() || hasRemoved();
    }

    /** Check if the added set is non-empty. */
    public boolean hasAdded() {
        return added != null && !added.isEmpty();
    }

    /**
     * Check if the contact's id is in the added set.
     *
     * @param contact the contact to test for membership in the added set
     */
    public boolean hasAddedContact(final Contact contact) {
        // When added is non-null, a null contact throws because its id is read before the lookup.
        return added != null && added.contains(contact.getId());
    }

    /** Check if the changed set is non-empty. */
    public boolean hasChanged() {
        return changed != null && !changed.isEmpty();
    }

    /** Check if the removed set is non-empty. */
    public boolean hasRemoved() {
        return removed != null && !removed.isEmpty();
    }

    /** Check if the replaced map is non-empty. */
    public boolean hasReplaced() {
        return replaced != null && !replaced.isEmpty();
    }

    /** Human-readable summary of add/replace/change/remove counts. */
    @Override
    public String toString() {
//NOT_LOCALIZABLE<
        return String.format("DBChanges Added: %d, Replaced: %d, Changed: %d, Removed: %d", hasAdded() ? added.size() : 0, hasReplaced() ? replaced.size() : 0, hasChanged() ? changed.size() : 0, hasRemoved() ? removed.size() : 0);
//>NOT_LOCALIZABLE
    }
}
