/*
 * Describes one batch of group and organization changes for DataDBGroups observers. One
 * constructor serves queryChanges: it takes old-to-new group pairs and exposes the old instances
 * as changedGroups. The other takes finished collections from the contacts observer and the
 * organization helpers. Every has method treats null and empty alike.
 */
package net.bravidor.engine.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.bravidor.engine.Group;
import net.bravidor.engine.LMap;
import net.bravidor.engine.Organization;

public class DataDBGroups$GroupsDBChanges extends DataDB$DBChangesAbstract {
    /**
     * DataDBGroups instance the event belongs to; not read inside this class.
     */
    final DataDBGroups owner;
    public LMap<Group> addedGroups;
    public LMap<Group> removedGroups;
    public Collection<Group> changedGroups;
    public Collection<Organization> addedOrganizations;
    public Collection<Organization> changedOrganizations;
    public Collection<Organization> removedOrganizations;
    /**
     * Keys are the live groups and values the freshly read snapshots that applyChanges copies into
     * them; null when built by the second constructor.
     */
    Map<Group, Group> updatedGroups;

    DataDBGroups$GroupsDBChanges(DataDBGroups owner, LMap<Group> addedGroups,
                                 Map<Group, Group> updatedGroups, LMap<Group> removedGroups) {
        this.owner = owner;
        this.addedGroups = addedGroups;
        this.updatedGroups = updatedGroups;
        this.removedGroups = removedGroups;
        // changedGroups holds the keys, the same instances applyChanges updates in place; an empty
        // map gives null.
        this.changedGroups = (updatedGroups == null || updatedGroups.isEmpty()) ? null : new ArrayList<Group>(updatedGroups.size());
        if (this.changedGroups != null) {
            this.changedGroups.addAll(this.updatedGroups.keySet());
        }
    }

    /**
     * Leaves updatedGroups null, so hasUpdatedGroups is false for events built this way.
     */
    DataDBGroups$GroupsDBChanges(DataDBGroups owner,
                                 LMap<Group> addedGroups,
                                 Collection<Group> changedGroups,
                                 LMap<Group> removedGroups,
                                 Collection<Organization> addedOrganizations,
                                 Collection<Organization> changedOrganizations,
                                 Collection<Organization> removedOrganizations) {
        this.owner = owner;
        this.addedGroups = addedGroups;
        this.removedGroups = removedGroups;
        this.changedGroups = changedGroups;
        this.addedOrganizations = addedOrganizations;
        this.changedOrganizations = changedOrganizations;
        this.removedOrganizations = removedOrganizations;
    }

    /**
     * updatedGroups is not checked, but changedGroups mirrors its keys whenever it is non-empty.
     */
    @Override
    public boolean hasChanges() {
        return hasGroupChanges() || hasOrganizationChanges();
    }

    public boolean hasAddedGroups() {
        return addedGroups != null && !addedGroups.isEmpty();
    }

    public boolean hasChangedGroups() {
        return changedGroups != null && !changedGroups.isEmpty();
    }

    public boolean hasUpdatedGroups() {
        return updatedGroups != null && !updatedGroups.isEmpty();
    }

    public boolean hasRemovedGroups() {
        return removedGroups != null && !removedGroups.isEmpty();
    }

    public boolean hasAddedOrganizations() {
        return addedOrganizations != null && !addedOrganizations.isEmpty();
    }

    public boolean hasChangedOrganizations() {
        return changedOrganizations != null && !changedOrganizations.isEmpty();
    }

    public boolean hasRemovedOrganizations() {
        return removedOrganizations != null && !removedOrganizations.isEmpty();
    }

    public boolean hasOrganizationChanges() {
        return hasAddedOrganizations() || hasChangedOrganizations() || hasRemovedOrganizations();
    }

    public boolean hasGroupChanges() {
        return hasAddedGroups() || hasChangedGroups() || hasRemovedGroups();
    }

    /**
     * Counts group changes only; organization sets are not shown.
     */
    @Override
    public String toString() {
        return String.format("Added: %d, Changed: %d, Removed: %d",
                hasAddedGroups() ? addedGroups.size() : 0,
                hasChangedGroups() ? changedGroups.size() : 0,
                hasRemovedGroups() ? removedGroups.size() : 0);
    }
}
