/*
 * Mirrors the contacts provider's groups table in memory as an LMap keyed by group id, plus a
 * default group for contacts with no visible group and a title-keyed map of organizations built
 * from contacts. queryChanges reads the non-deleted groups and diffs them against the map by id
 * and version. applyChanges then deletes, inserts and updates in place, filling new groups'
 * members from the loaded contacts. initialize must run first: it registers the observer that
 * keeps memberships in sync with contacts and starts loading. The static helpers filter groups and
 * organizations and build ContentProviderOperation batches; these write to the provider and never
 * edit the in-memory groups themselves.
 */
package net.bravidor.engine.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.engine.AppHelper;
import net.bravidor.engine.Contact;
import net.bravidor.engine.Contact$DataField;
import net.bravidor.engine.Contact$DataFieldGroup;
import net.bravidor.engine.Contact$FieldType;
import net.bravidor.engine.ContactAccount;
import net.bravidor.engine.Group;
import net.bravidor.engine.LMap;
import net.bravidor.engine.Organization;

public class DataDBGroups extends DataDB {
    private final static int dbId = nextId();

    /**
     * Column order does not matter, because queryChanges looks up every index by name.
     */
    private static final String[] projection = {
            ContactsContract.Groups._ID,
            ContactsContract.Groups.VERSION,
            ContactsContract.Groups.ACCOUNT_TYPE,
            ContactsContract.Groups.ACCOUNT_NAME,
            ContactsContract.Groups.TITLE,
            ContactsContract.Groups.SYSTEM_ID,
            ContactsContract.Groups.GROUP_VISIBLE
    };
    /**
     * Rows flagged DELETED are left out, so a soft-deleted group disappears from the result and is
     * detected as removed.
     */
    private static final String selection = "NOT " + Groups.DELETED;
    private static final String sortOrder = ContactsContract.Groups._ID + " ASC";

    public static DataDBGroups getInstance() {
        return DataDBGroups$Singleton.instance;
    }

    /**
     * Synthetic group with id 0 that is never stored in groups, so getGroupById cannot return it;
     * getGroupTitle recognizes it by identity.
     */
    Group defaultGroup = new Group(0, 0, "", "", "", "", true);
    LMap<Group> groups = new LMap<>();
    /**
     * Reused buffer for removed groups: the removedGroups handed out in a change is this same
     * object, and the next query that finds removals overwrites it.
     */
    private LMap<Group> groupsCopy = new LMap<>();
    /**
     * Keyed by organization title; getEmptyOrganization reads the entry under the empty title.
     */
    Map<String, Organization> organizations = new HashMap<>();
    /**
     * String resource ids for the localized titles; they stay 0 until initialize runs.
     */
    private int friendsTitleRes;
    private int familyTitleRes;
    private int coworkersTitleRes;
    private int myContactsTitleRes;
    private int systemGroupTitleRes;
    private int iceTitleRes;
    private int unnamedTitleRes;

    DataDBGroups() {
        super(AppHelper.getContext().getContentResolver(), Groups.CONTENT_URI, dbId);
    }

    /**
     * Returns null when the query throws; queryChanges then returns null too.
     */
    private Cursor queryGroups() {
        Cursor cursor;
        try {
            cursor = AppHelper.getContext().getContentResolver().query(getUri(), projection, selection, null, sortOrder);
        } catch (Exception e) {
            cursor = null;
        }
        return cursor;
    }

    /**
     * Adds each loaded contact to every stored group whose id it carries and to the default group
     * when it has no visible group. Only groups that received at least one contact are returned.
     * Example: with groups 3 and 5 and contacts only in 5, the list holds group 5, plus the
     * default group if some contact lacks a visible group.
     */
    final ArrayList<Group> collectGroupsWithContacts() {
        ArrayList<Group> groups = new ArrayList<>(this.groups.size());
        LMap<Contact> contacts = DataDBContacts.getContacts();
        boolean contactsAdded = false;
        for (int i = this.groups.size() - 1, j; i >= 0; i--) {
            Group group = this.groups.valueAt(i);
            // Reset per group, so each group's inclusion depends only on its own matches.
            contactsAdded = false;
            for (j = contacts.size() - 1; j >= 0; j--) {
                Contact contact = contacts.valueAt(j);
                if (contact.isInGroup(group.getId())) {
                    group.addContact(contact);
                    contactsAdded = true;
                }
            }
            if (contactsAdded) {
                groups.add(group);
            }
        }
        // Reset again so the default group's inclusion ignores the last stored group's result.
        contactsAdded = false;
        for (int j = contacts.size() - 1; j >= 0; j--) {
            Contact contact = contacts.valueAt(j);
            if (!contact.hasVisibleGroup()) {
                defaultGroup.addContact(contact);
                contactsAdded = true;
            }
        }
        if (contactsAdded) {
            groups.add(defaultGroup);
        }
        return groups;
    }

    /**
     * Files each contact under the organization of its title, creating missing ones; the returned
     * list also includes organizations that already existed, even ones that gained no contact in
     * this pass.
     */
    final ArrayList<Organization> collectOrganizations() {
        LMap<Contact> contacts = DataDBContacts.getContacts();
        for (int j = contacts.size() - 1; j >= 0; j--) {
            Contact contact = contacts.valueAt(j);
            String organizationName = contact.getOrganization();
            Organization organization = organizations.get(organizationName);
            if (organization == null) {
                organization = new Organization(organizationName);
                organizations.put(organizationName, organization);
            }
            organization.addContact(contact);
        }
        return new ArrayList<>(organizations.values());
    }

    @Override
    protected DataDB$DBChangesAbstract queryChanges() {
        Cursor cursor = queryGroups();
        if (cursor == null) return null;
        try {
            int indexId = cursor.getColumnIndex(Groups._ID);
            int indexVersion = cursor.getColumnIndex(Groups.VERSION);
            int indexAccountName = cursor.getColumnIndex(Groups.ACCOUNT_NAME);
            int indexAccountType = cursor.getColumnIndex(Groups.ACCOUNT_TYPE);
            int indexTitle = cursor.getColumnIndex(Groups.TITLE);
            int indexSystemId = cursor.getColumnIndex(Groups.SYSTEM_ID);
            int indexGroupVisible = cursor.getColumnIndex(Groups.GROUP_VISIBLE);
            int queryCount = cursor.getCount();
            // First query
            LMap<Group> addedGroups = isLoaded() ? null : new LMap<>(queryCount);
            Map<Group, Group> updatedGroups = null;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(indexId);
                int version = cursor.getInt(indexVersion);
                Group group = groups.get(id);
                // A known id with the same version is unchanged and skipped without building an
                // object.
                if (null != group && group.getVersion() == version) continue;
                String title = cursor.getString(indexTitle);
                String systemId = cursor.getString(indexSystemId);
                String accountName = cursor.getString(indexAccountName);
                String accountType = cursor.getString(indexAccountType);
                boolean groupVisible = cursor.getInt(indexGroupVisible) != 0;
                // A new snapshot is built for both cases; for known ids it is paired with the live
                // group so applyChanges copies into the instance other code already holds.
                Group newGroup = new Group(id, version, title, systemId, accountType, accountName, groupVisible);
                if (group == null) {
                    if (addedGroups == null) addedGroups = new LMap<>(4);
                    addedGroups.append(id, newGroup);
                } else {
                    if (updatedGroups == null) updatedGroups = new HashMap<>(4);
                    updatedGroups.put(group, newGroup);
                }
            }
            LMap<Group> removedGroups = null;
            if (isLoaded()) {
                // Expected size is the current groups plus the newly added ones; a different row
                // count means some stored ids are gone. Example: 10 stored, 1 added, 10 rows
                // returned gives 11 against 10, so the removal scan runs.
                int contactCount = groups.size() + (addedGroups == null ? 0 : addedGroups.size());
                // The first loop consumed the cursor, so it is rewound before the scan.
                if (queryCount != contactCount && cursor.moveToFirst()) {
                    // Groups still returned by the query are dropped from the copy, the rest were removed
                    groupsCopy.copyFrom(groups);
                    removedGroups = groupsCopy;
                    do {
                        long id = cursor.getLong(indexId);
                        removedGroups.remove(id);
                    } while (cursor.moveToNext());
                }
            }
            return new DataDBGroups$GroupsDBChanges(this, addedGroups, updatedGroups, removedGroups);
        } catch (Exception e) {
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes removed ids, inserts added groups and fills their members from the loaded contacts,
     * then copies updated snapshots into the live groups. It returns null until the contacts DB
     * reports loaded, otherwise the same changes object.
     */
    @Override
    protected DataDB$DBChangesAbstract applyChanges(DataDB$DBChangesAbstract changes) {
        DataDBGroups$GroupsDBChanges dbChanges = (DataDBGroups$GroupsDBChanges) changes;
        if (dbChanges.hasRemovedGroups()) {
            for (int i = dbChanges.removedGroups.size() - 1; i >= 0; i--) {
                groups.delete(dbChanges.removedGroups.keyAt(i));
            }
        }
        if (dbChanges.hasAddedGroups()) {
            LMap<Contact> contacts = DataDBContacts.getContacts();
            int addCount = dbChanges.addedGroups.size();
            // Grows the map once for the whole batch before the puts.
            groups.ensureCapacity(groups.size() + addCount);
            for (int i = 0, j; i < addCount; i++) {
                Group group = dbChanges.addedGroups.valueAt(i);
                groups.put(group.getId(), group);
                for (j = contacts.size() - 1; j >= 0; j--) {
                    Contact contact = contacts.valueAt(j);
                    if (contact.isInGroup(group.getId())) {
                        group.addContact(contact);
                    }
                }
            }
        }
        if (dbChanges.hasUpdatedGroups()) {
            for (Map.Entry<Group, Group> entry : dbChanges.updatedGroups.entrySet()) {
                entry.getKey().copyFrom(entry.getValue());
            }
        }
        groups.compact();
        return !DataDBContacts.getInstance().isLoaded() ? null : changes;
    }

    /**
     * Registers the contacts observer before load starts, then stores the title resource ids that
     * getGroupTitle and getOrganizationTitle read.
     */
    public void initialize(int friendsTitleRes, int familyTitleRes, int coworkersTitleRes,
                           int myContactsTitleRes, int systemGroupTitleRes, int iceTitleRes, int unnamedTitleRes) {
        DataDBContacts.getInstance().addObserver(new DataDBGroups$DBObserver(this));
        this.friendsTitleRes = friendsTitleRes;
        this.familyTitleRes = familyTitleRes;
        this.coworkersTitleRes = coworkersTitleRes;
        this.myContactsTitleRes = myContactsTitleRes;
        this.systemGroupTitleRes = systemGroupTitleRes;
        this.iceTitleRes = iceTitleRes;
        this.unnamedTitleRes = unnamedTitleRes;
        super.load();
    }

    /**
     * Strips a leading "System Group: " prefix, then maps known names to localized titles.
     * Example: "System Group: Friends" becomes "Friends" and then the friends title. A starred
     * group with an unrecognized name gets the system group title, and any other group keeps its
     * stripped title. The default group always gets the unnamed title.
     */
    public static String getGroupTitle(Group group) {
        String title;
        if (group == getInstance().defaultGroup) {
            title = AppHelper.getString(getInstance().unnamedTitleRes);
        } else {
            title = group.getTitle();
            if (title.startsWith("System Group: ")) {
                title = title.substring("System Group: ".length());
            }
            if (title.equals("Friends")) {
                title = AppHelper.getString(getInstance().friendsTitleRes);
            } else if (title.equals("Family")) {
                title = AppHelper.getString(getInstance().familyTitleRes);
            } else if (title.equals("Coworkers") || title.equals("Co-workers")) {
                title = AppHelper.getString(getInstance().coworkersTitleRes);
            } else if (title.equals("My Contacts")) {
                title = AppHelper.getString(getInstance().myContactsTitleRes);
            } else if (title.equals("ICE") || title.startsWith("ICE -")) {
                title = AppHelper.getString(getInstance().iceTitleRes);
            } else if (group.isStarred()) {
                title = AppHelper.getString(getInstance().systemGroupTitleRes);
            }
        }
        return title;
    }

    public static String getOrganizationTitle(Organization organization) {
        String title = organization.getTitle();
        // A null or empty title shows the unnamed title.
        return TextUtils.isEmpty(title) ? AppHelper.getString(getInstance().unnamedTitleRes) : title;
    }

    /**
     * Returns null when no organization is stored under the empty title.
     */
    public static Organization getEmptyOrganization() {
        return getOrganization("");
    }

    public static Group getDefaultGroup() {
        return getInstance().defaultGroup;
    }

    /**
     * Get group entries
     *
     * @return groups passing the given filters
     */
    public static Set<Group> filterGroups(boolean sortByTitle,
                                          boolean includeEmptyGroups, boolean includeStarredGroups, boolean includeUnmanagedGroups, boolean includeDefault) {
        Set<Group> groups;
        if (sortByTitle) {
            groups = new TreeSet<>(new DataDBGroups$1());
        } else {
            groups = new HashSet<>();
        }

        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            // A group is kept only if it passes all three filters; for example, with
            // includeEmptyGroups false, a group without members is dropped.
            if ((includeEmptyGroups || !group.isContactsEmpty()) &&
                    (includeUnmanagedGroups || group.isUserManaged()) &&
                    (includeStarredGroups || !group.isStarred())) {
                groups.add(group);
            }
        }
        if (includeDefault) {
            groups.add(db.defaultGroup);
        }
        return groups;
    }

    public static Group getGroupById(long id) {
        return getInstance().groups.get(id);
    }

    /**
     * @return a starred group, if requested only one whose account passes the account checks, or null
     */
    public static Group findAvailableGroup(boolean checkAccount) {
        Set<ContactAccount> accountsWithoutContacts = DataDBContacts.getAccountsWithoutContacts();
        Set<Group> groupsWithoutContacts = DataDBContacts.getGroupsWithoutContacts();
        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            ContactAccount groupAccount = group.getAccount();
            if ((checkAccount && (groupAccount == null ||
                    accountsWithoutContacts.contains(groupAccount) ||
                    groupsWithoutContacts.contains(group))) || !group.isStarred()) continue;
            return group;
        }
        return null;
    }

    public static Organization getOrganization(String title) {
        return getInstance().organizations.get(title);
    }

    /**
     * Observers are notified only when a new organization is created; an existing one is returned
     * silently.
     */
    public static Organization getOrCreateOrganization(String organizationTitle) {
        Organization organization = getInstance().organizations.get(organizationTitle);
        if (organization == null) {
            organization = new Organization(organizationTitle);
            getInstance().organizations.put(organizationTitle, organization);
            HashSet<Organization> added = new HashSet<>();
            added.add(organization);
            getInstance().notifyObservers(new DataDBGroups$GroupsDBChanges(getInstance(), null, null, null, added, null, null));
        }
        return organization;
    }

    /**
     * Clears the organization of every member through DataDBContacts, then drops the title from
     * the map and reports the organization as removed.
     */
    public static void removeOrganization(Organization organization) {
        DataDBContacts.setOrganization(organization.getAll(), "");
        getInstance().organizations.remove(organization.getTitle());
        HashSet<Organization> removed = new HashSet<>();
        removed.add(organization);
        getInstance().notifyObservers(new DataDBGroups$GroupsDBChanges(getInstance(), null, null, null, null, null, removed));
    }

    /**
     * Creates a group with the given title in each of the given accounts.
     *
     * @param accounts accounts to create the group in, or null for all accounts
     * @param title    group title
     */
    public static void createGroups(Set<ContactAccount> accounts, String title) {
        // Null means every account; an empty set writes nothing.
        if (accounts == null) accounts = DataDBContacts.getAccounts();
        if (!accounts.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            for (ContactAccount account : accounts) {
                // One visible group with an empty system id is inserted per account, all with the
                // same title.
                operations.add(ContentProviderOperation.newInsert(Groups.CONTENT_URI)
                        .withValue(Groups.ACCOUNT_NAME, account.getName())
                        .withValue(Groups.ACCOUNT_TYPE, account.getAccountId())
                        .withValue(Groups.TITLE, title)
                        .withValue(Groups.GROUP_VISIBLE, 1)
                        .withValue(Groups.SYSTEM_ID, "")
                        .build());
            }
            // Failures are ignored, and the in-memory groups are unchanged here either way.
            try {
                AppHelper.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns how many groups were newly added to the caller's set. Example: a set of 2 and 3
     * matching groups, one already present, gives 2. A null or empty title adds the default group
     * instead.
     */
    public static int addGroupsByTitle(String title, Set<Group> groups) {
        int size = groups.size();
        DataDBGroups db = getInstance();
        if (!TextUtils.isEmpty(title)) {
            for (int i = db.groups.size() - 1; i >= 0; i--) {
                Group group = db.groups.valueAt(i);
                if (TextUtils.equals(group.getTitle(), title)) {
                    groups.add(group);
                }
            }
        } else {
            groups.add(db.defaultGroup);
        }
        return groups.size() - size;
    }

    /**
     * Deletes every group with exactly this title, across all accounts, applying the batch on the
     * calling thread rather than through applyOperations.
     */
    public static void deleteGroupsByTitle(String title) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            if (TextUtils.equals(group.getTitle(), title)) {
                operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(Groups.CONTENT_URI, group.getId())).build());
            }
        }
        try {
            AppHelper.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception ignored) {
        }
    }

    /**
     * Rename all groups with selected title
     *
     * @param title    Group title to search for
     * @param newTitle New group title
     */
    public static void renameGroup(String title, String newTitle) {
        // A null or empty new title leaves everything unchanged.
        if (!TextUtils.isEmpty(newTitle)) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            DataDBGroups db = getInstance();
            for (int i = db.groups.size() - 1; i >= 0; i--) {
                // Go through all groups
                Group group = db.groups.valueAt(i);
                if (TextUtils.equals(group.getTitle(), title)) {
                    operations.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Groups.CONTENT_URI, group.getId())).withValue(Groups.TITLE, newTitle).build());
                }
            }
            try {
                AppHelper.getContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Set the organization of the given contacts
     *
     * @param contacts Set contains all contacts to be modified
     * @param title    Organization title
     */
    public static void assignContactsToGroup(Set<Contact> contacts, String title) {
        // Writes the title as each contact's organization; group memberships are not touched.
        DataDBContacts.setOrganization(contacts, title);
    }

    // Clears the organization of the given contacts
    public static void clearContactGroups(Set<Contact> contacts) {
        DataDBContacts.setOrganization(contacts, "");
    }

    /**
     * Built from the contact's GROUP data fields; unknown ids, groups that are not user managed
     * and starred groups are skipped.
     */
    public static Set<Group> getContactGroups(Contact contact) {
        HashSet<Group> groups = new HashSet<>();
        ArrayList<Contact$DataField> fields = contact.getFields(Contact$FieldType.GROUP);
        if (fields != null) {
            for (Contact$DataField f : fields) {
                Group group = getGroupById(((Contact$DataFieldGroup) f).getGroupId());
                if (group == null || !group.isUserManaged() || group.isStarred()) continue;
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Deletes the membership rows of the given contacts in every group with this title, through
     * the asynchronous job.
     */
    public static void removeContactsFromGroup(Set<Contact> contacts, String title) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            if (TextUtils.equals(title, group.getTitle())) {
                for (Contact contact : contacts) {
                    buildRemoveOperation(group, contact, operations);
                }
            }
        }
        applyOperations(operations);
    }

    /**
     * Matches the contact's GROUP fields by group id and deletes those data rows by field id.
     */
    private static void buildRemoveOperation(Group group, Contact contact, ArrayList<ContentProviderOperation> operations) {
        ArrayList<Contact$DataField> fields = contact.getFields(Contact$FieldType.GROUP);
        if (fields != null) {
            for (Contact$DataField f : fields) {
                if (((Contact$DataFieldGroup) f).getGroupId() == group.getId()) {
                    operations.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, f.getId())).build());
                }
            }
        }
    }

    /**
     * Inserts one GroupMembership row per raw contact id of the contact.
     */
    private static void buildAddOperation(Group group, Contact contact, ArrayList<ContentProviderOperation> operations) {
        for (Long id : DataDBContacts.getRawContactIds(contact)) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, id);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            operations.add(builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group.getId()).build());
        }
    }

    /**
     * For each group with the title, contacts already in any same-title group are skipped. When
     * the group's account lacks the contact, the contact is also skipped if another same-title
     * group's account holds it. Example: "Work" exists in accounts A and B and the contact is in
     * A, so only A's group gets an insert. Groups with no account receive inserts directly.
     */
    private static void buildAddOperations(Set<Contact> contacts, String title, ArrayList<ContentProviderOperation> operations) {
        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            if (TextUtils.equals(title, group.getTitle())) {
                for (Contact contact : contacts) {
                    if (isInGroup(contact, title)) continue;
                    if (group.getAccount() != null && !group.getAccount().getContacts().contains(contact)) {
                        boolean alreadyAssigned = false;
                        for (int j = db.groups.size() - 1; j >= 0; j--) {
                            // Skip if a group with the same title belongs to the contact's own account
                            Group otherGroup = db.groups.valueAt(j);
                            if (TextUtils.equals(otherGroup.getTitle(), group.getTitle()) &&
                                    otherGroup.getAccount() != null &&
                                    otherGroup.getAccount().getContacts().contains(contact)) {
                                alreadyAssigned = true;
                                break;
                            }
                        }
                        if (alreadyAssigned) continue;
                    }
                    buildAddOperation(group, contact, operations);
                }
            }
        }
    }

    /**
     * True when any group with this title lists the contact by id; membership comes from the
     * contact's own group ids.
     */
    public static boolean isInGroup(Contact contact, String title) {
        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            if (TextUtils.equals(title, group.getTitle())) {
                if (contact.isInGroup(group.getId())) return true;
            }
        }
        return false;
    }

    public static void addContactsToGroup(Set<Contact> contacts, String title) {
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        buildAddOperations(contacts, title, operations);
        applyOperations(operations);
    }

    /**
     * Returns the number of contacts newly added to the set; a null or empty title collects the
     * default group's members.
     */
    public static int collectGroupMembers(String title, Set<Contact> contacts) {
        int size = contacts.size();
        DataDBGroups db = getInstance();
        if (!TextUtils.isEmpty(title)) {
            for (int i = db.groups.size() - 1; i >= 0; i--) {
                Group group = db.groups.valueAt(i);
                if (TextUtils.equals(group.getTitle(), title)) {
                    contacts.addAll(group.getContacts());
                }
            }
        } else {
            contacts.addAll(db.defaultGroup.getContacts());
        }
        return contacts.size() - size;
    }

    /**
     * True when a stored group with this id has an account.
     */
    public static boolean hasAccountGroup(long i) {
        DataDBGroups db = getInstance();
        for (int j = db.groups.size() - 1; j >= 0; j--) {
            Group group = db.groups.valueAt(j);
            if (group.getId() == i && group.getAccount() != null) return true;
        }
        return false;
    }

    /**
     * An organization is included when it is empty and allowEmptyContacts is set, when its title
     * is empty and allowEmptyTitle is set, or when it has both members and a title. Example: an
     * empty organization with an empty title passes if either flag is set.
     */
    public static Collection<Organization> getOrganizations(boolean allowEmptyContacts, boolean allowEmptyTitle) {
        Set<Organization> organizations = new HashSet<>();
        for (Organization o : getInstance().organizations.values()) {
            boolean isContactsListEmpty = o.isContactsEmpty();
            boolean isTitleEmpty = o.isTitleEmpty();
            if (isContactsListEmpty && allowEmptyContacts) {
                organizations.add(o);
            } else if (isTitleEmpty && allowEmptyTitle) {
                organizations.add(o);
            } else if (!isContactsListEmpty && !isTitleEmpty) {
                organizations.add(o);
            }
        }
        return organizations;
    }

    /**
     * Same rules as getOrganizations, but an organization with members and a title also needs at
     * least one member in the contacts with phones.
     */
    public static Set<Organization> getOrganizationsWithContacts(boolean allowEmptyContacts, boolean allowEmptyTitle) {
        boolean isTitleEmpty, isContactsListEmpty;
        Set<Organization> organizations = new HashSet<>();
        Set<Contact> contactsWithPhones = DataDBContacts.getContactsWithPhones();
        for (Organization o : getInstance().organizations.values()) {
            isContactsListEmpty = o.isContactsEmpty();
            isTitleEmpty = o.isTitleEmpty();
            if (isContactsListEmpty && allowEmptyContacts) {
                organizations.add(o);
            } else if (isTitleEmpty && allowEmptyTitle) {
                organizations.add(o);
            } else if (!isContactsListEmpty && !isTitleEmpty) {
                for (Contact c : o.getAll()) {
                    if (contactsWithPhones.contains(c)) {
                        organizations.add(o);
                        break;
                    }
                }
            }
        }
        return organizations;
    }

    /**
     * Beyond the filterGroups rules, a group needs an account unless unmanaged groups are allowed.
     * Groups whose account or group is in the without-contacts sets are always left out.
     */
    public static Set<Group> filterGroupsWithAccounts(boolean sortByTitle,
                                                      boolean includeEmptyGroups, boolean includeStarredGroups, boolean includeUnmanagedGroups, boolean includeDefault) {
        Set<Group> groups;
        if (sortByTitle) {
            groups = new TreeSet<>(new DataDBGroups$2());
        } else {
            groups = new HashSet<>();
        }
        DataDBContacts.getContactsWithPhones();
        Set<ContactAccount> accountsWithoutContacts = DataDBContacts.getAccountsWithoutContacts();
        Set<Group> groupsWithoutContacts = DataDBContacts.getGroupsWithoutContacts();
        DataDBGroups db = getInstance();
        for (int i = db.groups.size() - 1; i >= 0; i--) {
            // Go through all groups
            Group group = db.groups.valueAt(i);
            ContactAccount groupAccount = group.getAccount();
            if ((includeUnmanagedGroups || groupAccount != null) &&
                    (includeEmptyGroups || !group.isContactsEmpty()) &&
                    (includeUnmanagedGroups || group.isUserManaged()) &&
                    (includeStarredGroups || !group.isStarred()) &&
                    !accountsWithoutContacts.contains(groupAccount) &&
                    !groupsWithoutContacts.contains(group)) {
                groups.add(group);
            }
        }
        if (includeDefault) {
            groups.add(db.defaultGroup);
        }
        return groups;
    }

    /**
     * An empty list starts nothing; otherwise the batch runs in a DataDBGroups$3 job constructed
     * with false.
     */
    private static void applyOperations(final ArrayList<ContentProviderOperation> operations) {
        if (!operations.isEmpty()) {
            new DataDBGroups$3(false, operations).start();
        }
    }

    /**
     * Uses the first contact's groups as the baseline. A title missing from newGroupTitles is
     * removed from every contact only if all contacts are in a group with it; each new title is
     * then added wherever buildAddOperations finds it missing. Example: X is in Friends and Work,
     * and the new titles are Work and Family; Friends is removed only if Y is also in Friends,
     * Work stays, and Family is added. Everything goes out as one asynchronous batch.
     */
    public static void syncContactGroups(Set<Contact> contacts, Set<String> newGroupTitles) {
        String name;
        if (contacts.isEmpty()) return;
        Set<Group> groups = getContactGroups(contacts.iterator().next());
        boolean isRemovable;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (Group g : groups) {
            name = g.getTitle();
            if (newGroupTitles.contains(name)) continue;
            isRemovable = true;
            for (Contact c : contacts) {
                if (!isInGroup(c, name)) {
                    isRemovable = false;
                    break;
                }
            }
            if (!isRemovable) continue;
            for (Contact c : contacts) {
                for (Group removeGroup : getContactGroups(c)) {
                    if (TextUtils.equals(removeGroup.getTitle(), g.getTitle())) {
                        buildRemoveOperation(removeGroup, c, operations);
                    }
                }
            }
        }
        for (String s : newGroupTitles) {
            buildAddOperations(contacts, s, operations);
        }
        applyOperations(operations);
    }
}
