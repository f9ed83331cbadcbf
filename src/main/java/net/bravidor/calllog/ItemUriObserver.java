/*
 * Keeps a GroupLoader's contact groups and its title-keyed CallItem labels in step with the
 * contact repository. The first report for the repository URI hands over freshly built lists.
 * Later reports carry DbChanges, whose changed, removed and added contacts are applied in that
 * order by editing group and label membership in place. Touched groups and labels are gathered
 * into lazily created sets, and one ChangeSet is dispatched back through the registry at the end.
 */
package net.bravidor.calllog;

import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;

import net.bravidor.util.CallItem;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;

class ItemUriObserver extends UriObserver {
	
	final GroupLoader registry;
	ItemUriObserver(GroupLoader registry) {
		this.registry = registry;
	}

	@Override
	protected void onChanged(Uri uri) {
		// Reference comparison: only the exact Uri object held by the repository matches.
		if (uri == ContactRepository.getInstance().getUri()) {
			// First sight: the groups are filled with their members and reported changed, and the
			// organization labels are reported as added call items.
			registry.dispatch(new ChangeSet(registry, null, registry.buildGroupList(), null, registry.buildLabelList(), null, null));
		}
	}
	
	@Override
	protected void onChangedWithData(Uri uri, ChangeResult changes) {
		if (uri == ContactRepository.getInstance().getUri()) {
			final DbChanges dbChanges = (DbChanges) changes;
			// Each set stays null until something lands in it; ChangeSet treats null as empty.
			HashSet<ContactGroup> updatedGroups = null;
			HashSet<CallItem> updatedCallItems = null, removedCallItems = null, addedCallItems = null;
			if (dbChanges.hasChanged()) {
				for (Contact i : dbChanges.changed) {
					for (int j = registry.groups.size() - 1; j >= 0; --j) {
						ContactGroup g = registry.groups.get(j);
						// Membership is recomputed from the contact's own group ids and corrected
						// only where it disagrees with the group, so a contact whose groups did
						// not move marks no group.
						boolean shouldBe = i.isInGroup(g.getId());
						if (shouldBe != g.containsContact(i)) {
							if (updatedGroups == null) {
								updatedGroups = new HashSet<ContactGroup>();
							}
							updatedGroups.add(g);
							if (shouldBe) {
								g.addContact(i);
							} else {
								g.removeContact(i);
							}
						}
					}
					// A contact belongs in the ungrouped group when isFavoriteGroup is false.
					boolean ungroupedGroupShouldBe = !i.isFavoriteGroup();
					if (ungroupedGroupShouldBe != registry.ungroupedGroup.containsContact(i)) {
						if (updatedGroups == null) {
							updatedGroups = new HashSet<ContactGroup>();
						}
						updatedGroups.add(registry.ungroupedGroup);
						if (ungroupedGroupShouldBe) {
							registry.ungroupedGroup.addContact(i);
						} else {
							registry.ungroupedGroup.removeContact(i);
						}
					}

					final String title = i.getOrganizationTitle();
					// Labels are keyed by organization title; a title seen for the first time
					// creates a CallItem that is reported as added.
					CallItem item = registry.labelsByTitle.get(title);
					if (item == null) {
						item = new CallItem(title);
						registry.labelsByTitle.put(title, item);
						if (addedCallItems == null) {
							addedCallItems = new HashSet<CallItem>();
						}
						addedCallItems.add(item);
						item.add(i);						
					} else {
						if (!item.contains(i)) {
							if (updatedCallItems == null) {
								updatedCallItems = new HashSet<CallItem>();
							}
							updatedCallItems.add(item);
							item.add(i);
						} 
					}
					
					// The contact may still sit under its previous title: the first other label
					// holding it loses it and is reported updated, or queued for removal once
					// empty, e.g. when a label's only member moves to another title.
					for (CallItem value : registry.labelsByTitle.values()) {
						if (value != item && value.contains(i)) {
							value.remove(i);
							if (!value.isEmpty()) {
								if (updatedCallItems == null) {
									updatedCallItems = new HashSet<CallItem>();
								}
								updatedCallItems.add(value);
							} else if (item != null) {
								if (removedCallItems == null) {
									removedCallItems = new HashSet<CallItem>();
								}
								removedCallItems.add(value);
							}
							break;
						}
					}
				}
			}
			if (dbChanges.hasRemoved()) {
				// A removed contact leaves every group, the ungrouped group and the first label
				// holding it; a label left empty is queued for removal.
				for (int i = dbChanges.removed.size() - 1; i >= 0; --i) {
					final Contact c = dbChanges.removed.get(i);
					for (int j = registry.groups.size() - 1; j >= 0; --j) {
						ContactGroup g = registry.groups.get(j);
						if (g.containsContact(c)) {
							if (updatedGroups == null) {
								updatedGroups = new HashSet<ContactGroup>();
							}
							updatedGroups.add(g);
							g.removeContact(c);
						}
					}
					if (registry.ungroupedGroup.containsContact(c)) {
						if (updatedGroups == null) {
							updatedGroups = new HashSet<ContactGroup>();
						}
						updatedGroups.add(registry.ungroupedGroup);
						registry.ungroupedGroup.removeContact(c);
					}
					for (CallItem item : registry.labelsByTitle.values()) {
						if (item.contains(c)) {
							item.remove(c);
							if (item.isEmpty()) {
								if (removedCallItems == null) {
									removedCallItems = new HashSet<CallItem>();
								}
								removedCallItems.add(item);
							} else {
								if (updatedCallItems == null) {
									updatedCallItems = new HashSet<CallItem>();
								}
								updatedCallItems.add(item);
							}
							break;
						}
					}
				}
			}
			// An added contact joins the groups its ids name, the ungrouped group when not a
			// favorite, and the label for its title; an existing label is reported updated.
			if (dbChanges.hasAdded()) {
				for (int i = dbChanges.added.size() - 1; i >= 0; --i) {
					final Contact c = dbChanges.added.get(i);
					for (int j = registry.groups.size() - 1; j >= 0; --j) {
						ContactGroup g = registry.groups.get(j);
						if (c.isInGroup(g.getId()) && !g.containsContact(c)) {
							if (updatedGroups == null) {
								updatedGroups = new HashSet<ContactGroup>();
							}
							updatedGroups.add(g);
							g.addContact(c);
						}
					}
					if (!c.isFavoriteGroup() && !registry.ungroupedGroup.containsContact(c)) {
						if (updatedGroups == null) {
							updatedGroups = new HashSet<ContactGroup>();
						}
						updatedGroups.add(registry.ungroupedGroup);
						registry.ungroupedGroup.addContact(c);
					}

					final String title = c.getOrganizationTitle();
					CallItem item = registry.labelsByTitle.get(title);
					if (item != null) {
						if (updatedCallItems == null) {
							updatedCallItems = new HashSet<CallItem>();
						}
						updatedCallItems.add(item);
					} else {
						item = new CallItem(title);
						registry.labelsByTitle.put(title, item);
						if (addedCallItems == null) {
							addedCallItems = new HashSet<CallItem>();
						}
						addedCallItems.add(item);
					}
					item.add(c);
				}
			}
			// Labels leave the map only here, after all three passes, so a label emptied earlier
			// but refilled by a later contact in the same batch is dropped from the removed set
			// and stays in labelsByTitle.
			if (removedCallItems != null) {
				for (Iterator<CallItem> it = removedCallItems.iterator(); it.hasNext();) {
					CallItem i = it.next();
					if (!i.isEmpty()) {
						it.remove();
					} else {
						registry.labelsByTitle.remove(i.getTitle());
					}
				}
				if (removedCallItems.isEmpty()) {
					removedCallItems = null;
				}
			}
			// Groups travel as changedItems and the three label sets as the CallItem collections;
			// added and removed stay null.
			registry.dispatch(new ChangeSet(registry, null, updatedGroups, null, addedCallItems, updatedCallItems, removedCallItems));
		}
	}
}
