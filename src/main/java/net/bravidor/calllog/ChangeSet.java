/*
 * Carries one batch of changes from a GroupLoader to its observers: contact groups added, changed
 * or removed, plus three CallItem collections held in the fields named for groups. Any collection
 * may be null, and each has* query treats null and empty alike, so producers can leave untouched
 * parts null. hasChanges is true when any of the six parts holds something; changedMap is set only
 * through the second constructor and does not count toward it.
 */
package net.bravidor.calllog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import net.bravidor.util.CallItem;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.SettingKey;

public class ChangeSet extends ChangeResult {
	
	final GroupLoader owner;
	public SettingKey<ContactGroup> added;
	public Collection<ContactGroup> changedItems;
	
	public SettingKey<ContactGroup> removed;
	
	public Collection<CallItem> addedGroups;
	public Collection<CallItem> changedGroups;
	public Collection<CallItem> removedGroups;
	
	/**
	 * Set only by the second constructor; its keys become changedItems.
	 */
	Map<ContactGroup, ContactGroup> changedMap;
	
	ChangeSet(GroupLoader owner, SettingKey<ContactGroup> added, Collection<ContactGroup> changedItems, SettingKey<ContactGroup> removed, 
			Collection<CallItem> addedGroups, Collection<CallItem> changedGroups, Collection<CallItem> removedGroups) {
		this.owner = owner;
		this.added = added;
		this.changedItems = changedItems;
		this.removed = removed;
		this.addedGroups = addedGroups;
		this.changedGroups = changedGroups;
		this.removedGroups = removedGroups;
	}
	
	/**
	 * Builds changedItems from the map's keys; a null or empty map leaves changedItems null rather
	 * than an empty list, which the has* queries treat the same way.
	 */
	ChangeSet(GroupLoader owner, SettingKey<ContactGroup> added, Map<ContactGroup, ContactGroup> changedMap, SettingKey<ContactGroup> removed) {
		this.owner = owner;
		this.added = added;
		this.changedMap = changedMap;
		this.removed = removed;
		this.changedItems = (changedMap == null || changedMap.isEmpty()) ? null :
			new ArrayList<ContactGroup>(changedMap.size());
		if (this.changedItems != null) {
			this.changedItems.addAll(this.changedMap.keySet());
		} 
	}

	@Override
	public boolean hasChanges() {
		return hasItemChanges() || hasGroupChanges();
	}
	
	public boolean hasAdded() {
		return added != null && !added.isEmpty();
	}

	public boolean hasChangedItems() {
		return changedItems != null && !changedItems.isEmpty();
	}
	
	public boolean hasChangedMap() {
		return changedMap != null && !changedMap.isEmpty();
	}
	
	public boolean hasRemoved() {
		return removed != null && !removed.isEmpty();
	}
	
	public boolean hasAddedGroups() {
		return addedGroups != null && !addedGroups.isEmpty();
	}
	
	public boolean hasChangedGroups() {
		return changedGroups != null && !changedGroups.isEmpty();
	}
		
	public boolean hasRemovedGroups() {
		return removedGroups != null && !removedGroups.isEmpty();
	}
	
	public boolean hasGroupChanges() {
		return hasAddedGroups() || hasChangedGroups() || hasRemovedGroups();
	}
	
	public boolean hasItemChanges() {
		return hasAdded() || hasChangedItems() || hasRemoved();
	}

	/**
	 * Counts only the three item parts; the CallItem collections are left out.
	 */
	@Override
	public String toString() {
		return String.format("Added: %d, Changed: %d, Removed: %d", 
				hasAdded() ? added.size() : 0,
				hasChangedItems() ? changedItems.size() : 0, 
				hasRemoved() ? removed.size() : 0);
	}
}
