/*
 * Keeps group, default-group and organization membership in step with the contacts DB by reacting
 * to its events. When the contacts DB is first added, it fills every group and organization from
 * scratch and reports them. On each later change it walks the changed, removed and added contacts,
 * edits membership in place on the shared DataDBGroups state, and records which groups and
 * organizations were touched. Organizations emptied during a batch leave the title map only after
 * all three passes, and each handled event ends with one GroupsDBChanges notification.
 */
package net.bravidor.engine.data;

import android.net.Uri;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import net.bravidor.engine.Contact;
import net.bravidor.engine.Group;
import net.bravidor.engine.Organization;

class DataDBGroups$DBObserver extends DataDB$DBObserverAbstract {
    /**
     * Owner whose groups, defaultGroup and organizations maps are read and mutated directly.
     */
    final DataDBGroups groups;

    DataDBGroups$DBObserver(DataDBGroups groups) {
        this.groups = groups;
    }

    @Override
    protected void onUriAdded(Uri uri) {
        // On first load, every group with at least one member, including the default group, is
        // reported as changed and every organization as added; both collect calls add contacts to
        // members as a side effect.
        if (uri == DataDBContacts.getInstance().getUri()) {
            // Contact DB loaded
            groups.notifyObservers(new DataDBGroups$GroupsDBChanges(groups, null, groups.collectGroupsWithContacts(), null, groups.collectOrganizations(), null, null));
        }
    }

    @Override
    protected void onUriChanged(Uri uri, DataDB$DBChangesAbstract changes) {
        if (uri == DataDBContacts.getInstance().getUri()) {
            // Contacts changed
            DataDBContacts$DBChanges dbChanges = (DataDBContacts$DBChanges) changes;
            // Each set is created only when first needed, so an untouched category stays null in
            // the event.
            Collection<Group> modifiedGroups = null;
            HashSet<Organization> removedOrganizations = null;
            HashSet<Organization> changedOrganizations = null;
            HashSet<Organization> addedOrganizations = null;
            if (dbChanges.hasChangedContacts()) {
                for (Contact contact : dbChanges.changedContacts) {
                    // Membership is re-derived from the contact's own group ids; a mismatch with
                    // the group's current members adds or removes the contact and marks the group
                    // modified.
                    for (int j = groups.groups.size() - 1; j >= 0; j--) {
                        // Adding or deleting contact from groups
                        Group group = groups.groups.valueAt(j);
                        boolean contactInGroup = contact.isInGroup(group.getId());
                        if (contactInGroup != group.containsContact(contact)) {
                            if (modifiedGroups == null) modifiedGroups = new HashSet<>();
                            modifiedGroups.add(group);
                            if (contactInGroup) {
                                group.addContact(contact);
                            } else {
                                group.removeContact(contact);
                            }
                        }
                    }
                    // The default group holds exactly the contacts that have no visible group.
                    boolean defaultContainsContact = !contact.hasVisibleGroup();
                    if (defaultContainsContact != groups.defaultGroup.containsContact(contact)) {
                        if (modifiedGroups == null) modifiedGroups = new HashSet<>();
                        modifiedGroups.add(groups.defaultGroup);
                        if (defaultContainsContact) {
                            groups.defaultGroup.addContact(contact);
                        } else {
                            groups.defaultGroup.removeContact(contact);
                        }
                    }
                    // The contact joins the organization under its current title, which is created
                    // and reported as added when the title is new.
                    String organizationName = contact.getOrganization();
                    Organization organization = groups.organizations.get(organizationName);
                    if (organization == null) {
                        organization = new Organization(organizationName);
                        groups.organizations.put(organizationName, organization);
                        if (addedOrganizations == null) addedOrganizations = new HashSet<>();
                        addedOrganizations.add(organization);
                        organization.addContact(contact);
                    } else if (!organization.containsContact(contact)) {
                        if (changedOrganizations == null) changedOrganizations = new HashSet<>();
                        changedOrganizations.add(organization);
                        organization.addContact(contact);
                    }
                    // The contact then leaves the other organization still holding it, and the
                    // break means only the first one found is handled. Example: a contact moved
                    // from A to B joins B, then A loses it and is reported changed if others
                    // remain, or queued for removal if it is now empty.
                    for (Organization org : groups.organizations.values()) {
                        if (org == organization || !org.containsContact(contact)) continue;
                        org.removeContact(contact);
                        if (!org.isContactsEmpty()) {
                            if (changedOrganizations == null) changedOrganizations = new HashSet<>();
                            changedOrganizations.add(org);
                        } else if (organization != null) {
                            if (removedOrganizations == null) removedOrganizations = new HashSet<>();
                            removedOrganizations.add(org);
                        }
                        break;
                    }
                }
            }
            // A removed contact leaves every group holding it, the default group, and the first
            // organization holding it; an organization left empty is queued for removal, otherwise
            // reported changed.
            if (dbChanges.hasRemovedContacts()) {
                for (int i = dbChanges.removedContacts.size() - 1, j; i >= 0; i--) {
                    // Remove contact from groups
                    Contact contact = dbChanges.removedContacts.valueAt(i);
                    for (j = groups.groups.size() - 1; j >= 0; j--) {
                        Group group = groups.groups.valueAt(j);
                        if (group.containsContact(contact)) {
                            if (modifiedGroups == null) modifiedGroups = new HashSet<>();
                            modifiedGroups.add(group);
                            group.removeContact(contact);
                        }
                    }
                    if (groups.defaultGroup.containsContact(contact)) {
                        if (modifiedGroups == null) modifiedGroups = new HashSet<>();
                        modifiedGroups.add(groups.defaultGroup);
                        groups.defaultGroup.removeContact(contact);
                    }
                    for (Organization organization : groups.organizations.values()) {
                        if (!organization.containsContact(contact)) continue;
                        organization.removeContact(contact);
                        if (organization.isContactsEmpty()) {
                            if (removedOrganizations == null)
                                removedOrganizations = new HashSet<>();
                            removedOrganizations.add(organization);
                        } else {
                            if (changedOrganizations == null)
                                changedOrganizations = new HashSet<>();
                            changedOrganizations.add(organization);
                        }
                        break;
                    }
                }
            }
            // An added contact joins each group whose id it carries, and the default group when it
            // has no visible group.
            if (dbChanges.hasAddedContacts()) {
                for (int i = dbChanges.addedContacts.size() - 1, j; i >= 0; i--) {
                    // Add new contact to groups
                    Contact contact = dbChanges.addedContacts.valueAt(i);
                    for (j = groups.groups.size() - 1; j >= 0; j--) {
                        Group group = groups.groups.valueAt(j);
                        if (contact.isInGroup(group.getId()) && !group.containsContact(contact)) {
                            if (modifiedGroups == null) modifiedGroups = new HashSet<>();
                            modifiedGroups.add(group);
                            group.addContact(contact);
                        }
                    }
                    if ((!contact.hasVisibleGroup() && !groups.defaultGroup.containsContact(contact))) {
                        if (modifiedGroups == null) modifiedGroups = new HashSet<>();
                        modifiedGroups.add(groups.defaultGroup);
                        groups.defaultGroup.addContact(contact);
                    }
                    String organizationName = contact.getOrganization();
                    Organization organization = groups.organizations.get(organizationName);
                    // An existing organization is reported changed and a new title creates an
                    // added one. Because map removal is delayed, a title emptied earlier in this
                    // batch is still found here. Example: one contact removed from organization C
                    // and another added with title C keeps C in the map, and C is later dropped
                    // from the removed set.
                    if (organization != null) {
                        if (changedOrganizations == null) changedOrganizations = new HashSet<>();
                        changedOrganizations.add(organization);
                    } else {
                        organization = new Organization(organizationName);
                        groups.organizations.put(organizationName, organization);
                        if (addedOrganizations == null) addedOrganizations = new HashSet<>();
                        addedOrganizations.add(organization);
                    }
                    organization.addContact(contact);
                }
            }

            // Map removal is delayed until after the loops, so lookups in this batch still find
            // emptied organizations. Those that gained a contact again in this batch are kept.
            if (removedOrganizations != null) {
                for (Iterator<Organization> it = removedOrganizations.iterator(); it.hasNext(); ) {
                    Organization organization = it.next();
                    if (!organization.isContactsEmpty()) {
                        it.remove();
                        continue;
                    }
                    groups.organizations.remove(organization.getTitle());
                }
                // An emptied set goes back to null, like the other untouched categories.
                if (removedOrganizations.isEmpty()) removedOrganizations = null;
            }

            // Sent even when every set is null; hasChanges then reports false.
            groups.notifyObservers(new DataDBGroups$GroupsDBChanges(groups, null, modifiedGroups, null, addedOrganizations, changedOrganizations, removedOrganizations));
        }
    }
}
