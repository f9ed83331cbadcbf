/*
 * Keeps an in-memory cache of the device's contact groups, plus labels built from contacts'
 * organization titles, and writes group changes back to the contacts provider. setSystemGroupIds
 * stores the title string ids, registers with the contact repository and starts loading. Each
 * load() queries the non-deleted groups and diffs them by id and version against the groups map
 * into a ChangeSet; transform() applies that set to the map and links members from the
 * repository's contacts. The static helpers work on the instance from getInstance() and match
 * groups by title, so same-titled groups from different accounts act as one. Rename, delete and
 * create call applyBatch directly and only log failures, while membership edits are queued as
 * operations and handed to a ContactBatchTask.
 */
package net.bravidor.calllog;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.util.Account;
import net.bravidor.util.AppHelper;
import net.bravidor.util.CallItem;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.DataItem;
import net.bravidor.util.DataKind;
import net.bravidor.util.GroupItem;
import net.bravidor.util.SettingKey;

public class GroupLoader extends ObservedLoader {

    /**
     * Obtained once from newLoaderId() in the static block and passed to the base loader.
     */
    private static final int LOADER_ID;

    private static final String[] PROJECTION;

    /**
     * Filters out groups that the provider flags as deleted.
     */
    private static final String SELECTION = "NOT " + "deleted";

    /**
     * Rows arrive ordered by ascending group id.
     */
    private static final String SORT_ORDER = "_id ASC";

    static {
        LOADER_ID = newLoaderId();

        PROJECTION = new String[] {
                ContactsContract.Groups._ID, //0
                ContactsContract.Groups.VERSION,
                ContactsContract.Groups.ACCOUNT_TYPE, //2
                ContactsContract.Groups.ACCOUNT_NAME,
                ContactsContract.Groups.TITLE, //4
                ContactsContract.Groups.SYSTEM_ID, //5
                ContactsContract.Groups.GROUP_VISIBLE
        };
    }

    /**
     * String resource ids for the localized system-group titles. They stay zero until
     * setSystemGroupIds stores them, and getDisplayTitle resolves them with AppHelper.getString.
     */
    private int friendsGroupId;

    private int familyGroupId;
    private int coworkersGroupId;
    private int myContactsGroupId;
    private int defaultGroupId;
    private int iceGroupId;

    /**
     * Resource id of the title shown for the ungrouped group and for the label with an empty
     * title.
     */
    private int ungroupedLabelId;
    /**
     * Catch-all group with id 0 and an empty title; buildGroupList fills it with the contacts
     * whose isFavoriteGroup() is false.
     */
    ContactGroup ungroupedGroup;

    /**
     * Cached groups keyed by provider group id; many helpers scan it from the last index down and
     * match groups by title.
     */
    SettingKey<ContactGroup> groups = new SettingKey<>();
    /**
     * Scratch map that load() reuses to find removed groups. After a removal check it holds the
     * ids that vanished, and it is passed on in the ChangeSet.
     */
    private SettingKey<ContactGroup> cachedIds = new SettingKey<>();

    /**
     * Labels keyed by a contact's organization title; the empty-string key stands for contacts
     * without a title.
     */
    Map<String, CallItem> labelsByTitle;

    public static GroupLoader getInstance() { return RegistryHolder.sharedRegistry; }

    /**
     * The ungrouped label is the one stored under the empty title, so this returns null until such
     * a label exists in the map.
     */
    public static CallItem getUngroupedLabel() { return getLabelByTitle(""); }

    public static ContactGroup getUngroupedGroup() { return getInstance().ungroupedGroup; }

    /**
     * Adds to target every cached group whose title equals label, or the ungrouped group when
     * label is empty, and returns how many were new to the set. For example, two matching groups
     * with one already in target returns 1.
     */
    public static int addGroupsByTitle(String label, Set<ContactGroup> target) {
        int nCount = target.size();
        GroupLoader pLoader = getInstance();
        if (!TextUtils.isEmpty(label)) {
            int nGroupCount = pLoader.groups.size();
            for (int i = nGroupCount - 1; i >= 0; --i) {
                ContactGroup pGroup = pLoader.groups.valueAt(i);
                if (TextUtils.equals(pGroup.getTitle(), label)) {
                    target.add(pGroup);
                }
            }
        } else {
            target.add(pLoader.ungroupedGroup);
        }
        return target.size() - nCount;
    }

    /**
     * Maps provider titles to localized names. A leading "System Group: " is stripped first, so
     * "System Group: Friends" becomes "Friends" and then the friends resource string. A title that
     * matches no known name keeps its text, unless the group is starred, in which case it gets the
     * default title.
     */
    public static String getDisplayTitle(ContactGroup group) {
        String title;
        if (group == getInstance().ungroupedGroup) {
            title = AppHelper.getString(getInstance().ungroupedLabelId);
        } else {
            title = group.getTitle();
            if (title.startsWith("System Group: ")) {
                title = title.substring("System Group: ".length());
            }
            if (title.equals("Friends")) {
                title = AppHelper.getString(getInstance().friendsGroupId);
            } else if (title.equals("Family")) {
                title = AppHelper.getString(getInstance().familyGroupId);
            } else if (title.equals("Coworkers") || title.equals("Co-workers")) {
                title = AppHelper.getString(getInstance().coworkersGroupId);
            } else if (title.equals("My Contacts")) {
                title = AppHelper.getString(getInstance().myContactsGroupId);
            } else if (title.equals("ICE") || title.startsWith("ICE -")) {
                title = AppHelper.getString(getInstance().iceGroupId);
            } else if (group.isStarred()) {
                title = AppHelper.getString(getInstance().defaultGroupId);
            }
        }
        return title;
    }

    /**
     * An empty or null title names the ungrouped label, which is shown with the ungrouped string.
     */
    public static String getLabelName(CallItem pLabel) {
        String title = pLabel.getTitle();
        return TextUtils.isEmpty(title)
                ? AppHelper.getString(getInstance().ungroupedLabelId)
                : title;
    }

    /**
     * Group labels are kept only when bGroup is set, and separate labels only when bSeparate is
     * set, while labels that are neither are always kept. A label that is both passes if either
     * flag is set.
     */
    public static Collection<CallItem> getFilteredLabels(boolean bGroup, boolean bSeparate) {
        Set<CallItem> filtered = new HashSet<>();
        for (CallItem label : getInstance().labelsByTitle.values()) {
            boolean bCurrGroup = label.isGroupLabel();
            boolean bCurrSeparate = label.isSeparateLabel();

            if (bCurrGroup && bGroup) {
                filtered.add(label);
            } else if (bCurrSeparate && bSeparate) {
                filtered.add(label);
            } else if (!bCurrGroup && !bCurrSeparate) {
                filtered.add(label);
            }
        }
        return filtered;
    }

    /**
     * Resolves each group-membership data item of the contact through the cached map. Ids that are
     * no longer cached, groups that are not displayable and starred groups are left out.
     */
    public static Set<ContactGroup> getGroupsOfContact(Contact pContact) {
        Set<ContactGroup> filtered = new HashSet<>();
        ArrayList<DataItem> dataItems = pContact.getDataList(DataKind.GROUP);
        if (dataItems != null) {
            for (DataItem pDataItem : dataItems) {
                long nGroupId = ((GroupItem)pDataItem).getGroupId();
                ContactGroup group = getGroupById(nGroupId);
                if (group != null && group.isDisplayable() && !group.isStarred()) {
                    filtered.add(group);
                }
            }
        }
        return filtered;
    }

    /**
     * Scans the cached groups and keeps those that pass each enabled filter: non-empty unless
     * bAllowEmpty, displayable unless bIncludeHiddenGroups, and not starred unless
     * bIncludeSourceGroup. With bSort, the TreeSet orders groups by title and treats equal titles
     * as one element, so only the first group seen for each title remains.
     */
    public static Set<ContactGroup> getGroups(boolean bSort, boolean bAllowEmpty, boolean bIncludeSourceGroup, boolean bIncludeHiddenGroups, boolean bIncludeUngroupedGroup) {
        Set<ContactGroup> filtered = bSort ? new TreeSet<ContactGroup>(new GroupTitleComparator()) : new HashSet<ContactGroup>();
        GroupLoader pLoader = getInstance();
        int nGroupCount = pLoader.groups.size();

        for (int i = nGroupCount - 1; i >= 0; --i) {
            ContactGroup currGroup = pLoader.groups.valueAt(i);

            if ((bAllowEmpty || !currGroup.hasNoContacts())
                    && (bIncludeHiddenGroups || currGroup.isDisplayable())
                    && (bIncludeSourceGroup || !currGroup.isStarred())) {
                filtered.add(currGroup);
            }
        }

        // The ungrouped group bypasses the filters and is added as is.
        if (bIncludeUngroupedGroup)
            filtered.add(pLoader.ungroupedGroup);

        return filtered;
    }

    public static ContactGroup getGroupById(long nGroupId) {
        return getInstance().groups.get(nGroupId);
    }

    /**
     * Returns the starred group at the highest index of the cached map, or null when there is
     * none. With bExcludeHiddenAccount, groups without an account, or whose account or group is
     * hidden, are skipped first.
     */
    public static ContactGroup findGroup(boolean bExcludeHiddenAccount) {
        Set<Account> excludedAccounts = ContactRepository.getHiddenAccounts();
        Set<ContactGroup> excludedGroups = ContactRepository.getHiddenGroups();
        GroupLoader pLoader = getInstance();

        ContactGroup firstGroup = null;
        int size = pLoader.groups.size();
        for (int i = size - 1; i >= 0; --i) {
            ContactGroup pGroup = pLoader.groups.valueAt(i);
            Account account = pGroup.getAccount();
            if (bExcludeHiddenAccount && (account == null || excludedAccounts.contains(account) || excludedGroups.contains(pGroup))) continue;
            if (!pGroup.isStarred()) continue;
            firstGroup = pGroup;
            break;
        }
        return firstGroup;
    }

    public static CallItem getLabelByTitle(String labelTitle) {
        return getInstance().labelsByTitle.get(labelTitle);
    }

    /**
     * Empty new titles are ignored. Every group with the old title, across all accounts, gets an
     * update in a single batch that is applied synchronously. A failure is only logged, and this
     * method itself leaves the cached groups untouched.
     */
    public static void renameGroup(String oldTitle, String newTitle) {
        if (TextUtils.isEmpty(newTitle)) {
            return;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        GroupLoader pLoader = getInstance();

        int size = pLoader.groups.size();
        for (int i = size - 1; i >= 0; --i) {
            ContactGroup contactGroup = pLoader.groups.valueAt(i);

            if (TextUtils.equals(contactGroup.getTitle(), oldTitle)) {
                Uri currentGroupUri = ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, contactGroup.getId());
                ContentProviderOperation.Builder pBuilder = ContentProviderOperation.newUpdate(currentGroupUri);
                pBuilder.withValue(ContactsContract.Groups.TITLE, newTitle);

                ContentProviderOperation operation = pBuilder.build();
                operations.add(operation);
            }
        }

        try {
            ContentResolver pContentResolver = AppHelper.getContext().getContentResolver();
            pContentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            Log.e("GroupLoader", "Renaming groups failed", e);
        }
    }

    /**
     * Runs membership edits through a ContactBatchTask instead of applying them here; an empty
     * list starts no task.
     */
    private static void executeOperations(ArrayList<ContentProviderOperation> operations) {
        if (!operations.isEmpty())
            (new ContactBatchTask(false, operations)).start();
    }

    /**
     * Clearing the organization title moves the contacts onto the empty-title label; no provider
     * group membership is changed.
     */
    public static void addToDefaultGroup(Set<Contact> contacts) {
        ContactRepository.setOrganizationTitle(contacts, "");
    }

    /**
     * Queues deletion of the membership rows that link each selected contact to every group
     * carrying this title, then runs them as one batch.
     */
    public static void removeContactsFromGroup(Set<Contact> selected, String title) {
        Set<Contact> contacts = selected;

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ContactGroup group;
        GroupLoader pLoader = getInstance();

        int size = pLoader.groups.size();
        for (int i = size - 1; i >= 0; --i) {
            group = pLoader.groups.valueAt(i);
            if (TextUtils.equals(title, group.getTitle())) {
                for (Contact contact : contacts) {
                    queueMembershipDelete(group, contact, operations);
                }
            }
        }

        executeOperations(operations);
    }

    /**
     * Queues an insert for each contact that is not yet in any group with this title. A contact
     * goes into a matching group whose account lists it, or whose account is null. If another
     * same-titled group's account lists the contact, this group is skipped so that the insert
     * lands there. For example, with "Work" in accounts A and B and the contact only in B, A is
     * passed over and B gets the row. When no matching account lists the contact, it is inserted
     * into every matching group.
     */
    private static void queueMissingMemberships(Set<Contact> contacts, String title, ArrayList<ContentProviderOperation> operations) {
        ContactGroup group;
        GroupLoader pLoader = getInstance();

        int size = pLoader.groups.size();
        for (int i = size - 1; i >= 0; --i) {
            group = pLoader.groups.valueAt(i);

            if (TextUtils.equals(title, group.getTitle())) {
                for (Contact contact : contacts) {
                    if (!isMemberOf(contact, title)) {
                        if (group.getAccount() == null || group.getAccount().getGroups().contains(contact)) {
                            queueMembershipInsert(group, contact, operations);
                        } else {
                            // another group with this title may belong to the contact's account
                            boolean bFound = false;

                            int pSize = pLoader.groups.size();
                            for (int j = pSize - 1; j >= 0; --j) {
                                ContactGroup pGroup = pLoader.groups.valueAt(j);

                                if (TextUtils.equals(pGroup.getTitle(), group.getTitle()) &&
                                        pGroup.getAccount() != null && pGroup.getAccount().getGroups().contains(contact)) {
                                    bFound = true;
                                    break;
                                }
                            }

                            if (!bFound) {
                                queueMembershipInsert(group, contact, operations);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the selected contacts' memberships follow targetGroups by title. Removals start from
     * the first contact's groups: a title outside targetGroups is dropped only when every selected
     * contact belongs to it, so memberships held by just some of the contacts stay. Then each
     * target title gets its missing memberships, and all edits go out in one batch.
     */
    public static void syncGroupMembership(Set<Contact> targetContacts, Set<String> targetGroups) {
        // An empty selection does nothing, which also keeps iterator().next() from throwing.
        if (!targetContacts.isEmpty()) {
            Set<Contact> selected = targetContacts;
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            nextGroup:
            for (ContactGroup contactGroup : getGroupsOfContact(selected.iterator().next())) {
                String title = contactGroup.getTitle();
                if (!targetGroups.contains(title)) {
                    // only drop a membership that every selected contact shares
                    for (Contact currContact : selected) {
                        if (!isMemberOf(currContact, title)) {
                            continue nextGroup;
                        }
                    }

                    for (Contact contact : selected) {
                        // The delete goes through each contact's own groups, so same-titled groups
                        // in other accounts lose the contact too.
                        for (ContactGroup currentLabelGroup : getGroupsOfContact(contact)) {
                            if (TextUtils.equals(currentLabelGroup.getTitle(), contactGroup.getTitle())) {
                                queueMembershipDelete(currentLabelGroup, contact, operations);
                            }
                        }
                    }
                }
            }

            for (String title1 : targetGroups) {
                queueMissingMemberships(selected, title1, operations);
            }

            executeOperations(operations);
        }
    }

    /**
     * Adds one membership row per raw contact of the contact, each pointing at the group's row id;
     * a contact with no raw ids gets no rows.
     */
    private static void queueMembershipInsert(ContactGroup group, Contact contact, ArrayList<ContentProviderOperation> operations) {
        Set<Long> rawContactIds = ContactRepository.getRawContactIds(contact);

        for (Long rawContactId : rawContactIds) {
            ContentProviderOperation.Builder pBuilder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            pBuilder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            pBuilder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
            pBuilder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, group.getId());

            ContentProviderOperation operation = pBuilder.build();
            operations.add(operation);
        }
    }

    /**
     * True when the contact belongs to any cached group with this title, whatever that group's
     * account.
     */
    public static boolean isMemberOf(Contact pContact, String title) {
        GroupLoader pLoader = getInstance();
        int size = pLoader.groups.size();

        boolean bFound = false;

        for (int i = size - 1; i >= 0; --i) {
            ContactGroup group = pLoader.groups.valueAt(i);
            if (TextUtils.equals(title, group.getTitle()) && pContact.isInGroup(group.getId())) {
                bFound = true;
                break;
            }
        }
        return bFound;
    }

    /**
     * Adds the members of every group with this title, or of the ungrouped group for an empty
     * title, and returns how many were new to target.
     */
    public static int collectMembers(String title, Set<Contact> target) {
        int nInitCount = target.size();
        ContactGroup group;
        GroupLoader pLoader = getInstance();

        if (!TextUtils.isEmpty(title)) {
            int nGroupCount = pLoader.groups.size();

            for (int i = nGroupCount - 1; i >= 0; --i) {
                group = pLoader.groups.valueAt(i);
                if (TextUtils.equals(group.getTitle(), title)) {
                    target.addAll(group.getContacts());
                }
            }
        } else {
            target.addAll(pLoader.ungroupedGroup.getContacts());
        }
        return target.size() - nInitCount;
    }

    /**
     * Works like getFilteredLabels, except that a label which is neither group nor separate is
     * returned only if at least one of its contacts is visible.
     */
    public static Set<CallItem> getLabelsWithMembers(boolean byGroups, boolean bySeparate) {
        HashSet<CallItem> ret = new HashSet<>();
        Set<Contact> contacts = ContactRepository.getVisibleContacts();

        for (CallItem label : getInstance().labelsByTitle.values()) {
            boolean isGroup = label.isGroupLabel();
            boolean isSeparate = label.isSeparateLabel();

            if (isGroup && byGroups) {
                ret.add(label);
            } else if (isSeparate && bySeparate) {
                ret.add(label);
            } else if (!isGroup && !isSeparate) {
                Set<Contact> labelContacts = label.getContacts();
                for (Contact pContact : labelContacts) {
                    if (contacts.contains(pContact)) {
                        ret.add(label);
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Works like getGroups with extra rules. Unless bIncludeHiddenGroups is set, a group needs an
     * account, and groups in hidden accounts or in the hidden-group set are always dropped.
     * Sorting uses GroupNameComparator, which also keeps one group per title.
     */
    public static Set<ContactGroup> getVisibleGroups(boolean sort, boolean bAllowEmpty, boolean bIncludeSourceGroup, boolean bIncludeHiddenGroups, boolean ungrouped) {
        Set<ContactGroup> filtered = sort ? new TreeSet<ContactGroup>(new GroupNameComparator()) : new HashSet<ContactGroup>();
        ContactRepository.getVisibleContacts();
        Set<Account> excludedAccounts = ContactRepository.getHiddenAccounts();
        Set<ContactGroup> excludedGroups = ContactRepository.getHiddenGroups();
        GroupLoader pLoader = getInstance();
        int nGroupCount = pLoader.groups.size();

        for (int i = nGroupCount - 1; i >= 0; --i) {
            ContactGroup group = pLoader.groups.valueAt(i);

            Account groupAccount = group.getAccount();
            if ((bIncludeHiddenGroups || groupAccount != null)
                    && (bAllowEmpty || !group.hasNoContacts())
                    && (bIncludeHiddenGroups || group.isDisplayable())
                    && (bIncludeSourceGroup || !group.isStarred())
                    && (!excludedAccounts.contains(groupAccount))
                    && (!excludedGroups.contains(group))) {
                filtered.add(group);
            }
        }

        if (ungrouped) {
            filtered.add(pLoader.ungroupedGroup);
        }

        return filtered;
    }

    /**
     * Creates a missing label lazily and notifies listeners with a ChangeSet that carries only the
     * new label; an existing label is returned without any dispatch.
     */
    public static CallItem getOrCreateLabel(String pLabelTitle) {
        CallItem pLabel = getInstance().labelsByTitle.get(pLabelTitle);
        if (pLabel == null) {
            pLabel = new CallItem(pLabelTitle);
            getInstance().labelsByTitle.put(pLabelTitle, pLabel);
            Set<CallItem> addedLabels = new HashSet<>();
            addedLabels.add(pLabel);
            getInstance().dispatch(new ChangeSet(Objects.requireNonNull(GroupLoader.getInstance()), null, null, null, addedLabels, null, null));
        }

        return pLabel;
    }

    /**
     * Inserts only the memberships the contacts lack, using the same account rules as
     * syncGroupMembership.
     */
    public static void addContactsToGroup(Set<Contact> contacts, String groupTitle) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        queueMissingMemberships(contacts, groupTitle, operations);

        executeOperations(operations);
    }

    /**
     * Matches the contact's membership data items by group id and deletes those data rows by their
     * own data id, so the group itself stays.
     */
    private static void queueMembershipDelete(ContactGroup group, Contact contact, ArrayList<ContentProviderOperation> operations) {
        ArrayList<DataItem> dataList = contact.getDataList(DataKind.GROUP);
        if (dataList != null) {
            for (DataItem pDataItem : dataList) {
                if (((GroupItem)pDataItem).getGroupId() == group.getId()) {
                    ContentProviderOperation.Builder pBuilder = ContentProviderOperation
                            .newDelete(ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, pDataItem.getDataId()));

                    ContentProviderOperation operation = pBuilder.build();
                    operations.add(operation);
                }
            }
        }
    }

    /**
     * Clears the organization title of every member first, then drops the label from the map and
     * dispatches it as removed.
     */
    public static void removeLabel(CallItem pLabel) {
        ContactRepository.setOrganizationTitle(pLabel.getContacts(), "");

        getInstance().labelsByTitle.remove(pLabel.getTitle());
        Set<CallItem> removedLabels = new HashSet<>();
        removedLabels.add(pLabel);
        getInstance().dispatch(new ChangeSet(Objects.requireNonNull(GroupLoader.getInstance()), null, null, null, null, null, removedLabels));
    }

    /**
     * A group counts only if it is cached under this id and has an account.
     */
    public static boolean hasGroup(long id) {
        boolean ret = false;
        GroupLoader pLoader = getInstance();
        int size = pLoader.groups.size();
        for (int i = size - 1; i >= 0; --i) {
            ContactGroup group = pLoader.groups.valueAt(i);
            if (group.getId() == id && group.getAccount() != null) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Deletes every group row with this title, across all accounts, in one synchronous batch; a
     * failure is only logged.
     */
    public static void deleteGroups(String title) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        GroupLoader pLoader = getInstance();

        ContactGroup group;
        int size = pLoader.groups.size();
        for (int i = size - 1; i >= 0; --i) {
            group = pLoader.groups.valueAt(i);
            if (TextUtils.equals(group.getTitle(), title)) {
                ContentProviderOperation.Builder pBuilder = ContentProviderOperation
                        .newDelete(ContentUris.withAppendedId(ContactsContract.Groups.CONTENT_URI, group.getId()));

                ContentProviderOperation currGroupDeleteOperation = pBuilder.build();
                operations.add(currGroupDeleteOperation);
            }
        }

        try {
            ContentResolver pContentResolver = AppHelper.getContext().getContentResolver();
            pContentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            Log.e("GroupLoader", "Deleting groups failed", e);
        }
    }

    /**
     * A null selection means every account from the repository. Each account with a name or type
     * gets a visible group with this title and an empty system id, all inserted in one batch;
     * accounts with both fields empty are skipped.
     */
    public static void createGroups(Set<Account> selectedAccounts, String title) {
        Set<Account> accounts = selectedAccounts;
        if (selectedAccounts == null) {
            accounts = ContactRepository.getAccounts();
        }

        if (!accounts.isEmpty()) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            for (Account account : accounts) {
                if (!TextUtils.isEmpty(account.getName()) || !TextUtils.isEmpty(account.getAccountType())) {
                    ContentProviderOperation.Builder pBuilder = ContentProviderOperation
                            .newInsert(ContactsContract.Groups.CONTENT_URI);
                    pBuilder.withValue(ContactsContract.Groups.ACCOUNT_NAME, account.getName());
                    pBuilder.withValue(ContactsContract.Groups.ACCOUNT_TYPE, account.getAccountType());
                    pBuilder.withValue(ContactsContract.Groups.TITLE, title);
                    pBuilder.withValue(ContactsContract.Groups.GROUP_VISIBLE, 1);
                    pBuilder.withValue(ContactsContract.Groups.SYSTEM_ID, "");

                    ContentProviderOperation operation = pBuilder.build();
                    operations.add(operation);
                }
            }

            try {
                ContentResolver pContentResolver = AppHelper.getContext().getContentResolver();
                pContentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
            } catch (Exception e) {
                Log.e("GroupLoader", "Creating groups failed", e);
            }
        }
    }

    /**
     * Labels come from organization titles, so setting the title files these contacts under that
     * label.
     */
    public static void setContactGroup(Set<Contact> contacts, String title) {
        ContactRepository.setOrganizationTitle(contacts, title);
    }

    /**
     * Returns null on any failure, which makes load() report no result.
     */
    private Cursor queryGroups() {
        try {
            ContentResolver pContentResolver = AppHelper.getContext().getContentResolver();
            Cursor cursor = pContentResolver.query(getUri(), PROJECTION, SELECTION, null, SORT_ORDER);
            return cursor;
        } catch (Exception e) { }
        return null;
    }

    /**
     * Attaches members to every cached group and returns only the groups with at least one member.
     * It also returns the ungrouped group when any contact is not isFavoriteGroup(). Members are
     * added on top of whatever each group already holds.
     */
    final ArrayList<ContactGroup> buildGroupList() {
        ArrayList<ContactGroup> list = new ArrayList<>(this.groups.size());
        SettingKey<Contact> allContacts = ContactRepository.getAllContacts();

        boolean found = false;

        for (int i = groups.size() - 1; i >= 0; --i) {
            ContactGroup group = this.groups.valueAt(i);

            found = false;

            for (int j = allContacts.size() - 1; j >= 0; --j) {
                Contact pContact = allContacts.valueAt(j);
                if (pContact.isInGroup(group.getId())) {
                    group.addContact(pContact);
                    found = true;
                }
            }

            if (found) {
                list.add(group);
            }
        }

        found = false;
        for (int i = allContacts.size() - 1; i >= 0; --i) {
            Contact contact = allContacts.valueAt(i);
            if (!contact.isFavoriteGroup()) {
                ungroupedGroup.addContact(contact);
                found = true;
            }
        }

        if (found) {
            list.add(ungroupedGroup);
        }

        return list;
    }

    /**
     * Files every contact under the label for its organization title, creating labels as needed,
     * and returns all labels, including ones left from earlier calls.
     */
    final ArrayList<CallItem> buildLabelList() {
        SettingKey<Contact> allContacts = ContactRepository.getAllContacts();
        for (int i = allContacts.size() - 1; i >= 0; --i) {
            Contact pContact = allContacts.valueAt(i);
            String label = pContact.getOrganizationTitle();

            CallItem pLabel = labelsByTitle.get(label);
            if (pLabel == null) {
                pLabel = new CallItem(label);
                labelsByTitle.put(label, pLabel);
            }
            pLabel.addContact(pContact);
        }

        return new ArrayList<>(labelsByTitle.values());
    }

    /**
     * Diffs the provider's groups against the cache without modifying it. Unknown ids go to the
     * added map, and cached groups whose stored version differs map to a freshly built copy.
     * Before the loader is ready, the added map is sized to the row count up front.
     */
    @Override
    protected ChangeResult load() {
        ChangeSet changeSet = null;
        Cursor pCursor = queryGroups();

        if (pCursor == null) {
            return null;
        }

        try {
            int nGroupIdColumn = pCursor.getColumnIndex(ContactsContract.Groups._ID);
            int nVersionColumn = pCursor.getColumnIndex(ContactsContract.Groups.VERSION);
            int nAccountNameColumn = pCursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
            int nAccountTypeColumn = pCursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE);
            int nTitleColumn = pCursor.getColumnIndex(ContactsContract.Groups.TITLE);
            int nSystemIdColumn = pCursor.getColumnIndex(ContactsContract.Groups.SYSTEM_ID);
            int nGroupVisibleColumn = pCursor.getColumnIndex(ContactsContract.Groups.GROUP_VISIBLE);
            int nCount = pCursor.getCount();
            SettingKey<ContactGroup> changedItems = null;
            SettingKey<ContactGroup> addedItems = isReady() ? null : new SettingKey<>(nCount);
            Map<ContactGroup, ContactGroup> changedMap = null;
            while (pCursor.moveToNext()) {
                long nGroupId = pCursor.getLong(nGroupIdColumn);
                int nGroupVersion = pCursor.getInt(nVersionColumn);
                ContactGroup group = this.groups.get(nGroupId);
                // A cached group is rebuilt only when its getType() differs from the row's VERSION
                // value.
                if (group == null || group.getType() != nGroupVersion) {
                    String title = pCursor.getString(nTitleColumn);
                    String systemId = pCursor.getString(nSystemIdColumn);
                    String accountName = pCursor.getString(nAccountNameColumn);
                    String accountType = pCursor.getString(nAccountTypeColumn);
                    boolean isVisible = pCursor.getInt(nGroupVisibleColumn) != 0;

                    ContactGroup newGroup = new ContactGroup(nGroupId, nGroupVersion, title, systemId, accountType, accountName, isVisible);
                    if (group == null) {
                        if (addedItems == null) {
                            addedItems = new SettingKey<>(4);
                        }
                        addedItems.put(nGroupId, newGroup);
                    } else {
                        if (changedMap == null) {
                            changedMap = new HashMap<>(4);
                        }
                        changedMap.put(group, newGroup);
                    }
                }
            }

            if (isReady()) {
                int nGroupCount = this.groups.size();
                // Removals are searched for only when the row count differs from the cached plus
                // added groups. For example, 6 cached, 1 added and 6 rows gives 6 ≠ 7, so one
                // cached id is missing. moveToFirst rewinds the cursor for the second pass.
                if (nCount != (addedItems == null ? 0 : addedItems.size()) + nGroupCount && pCursor.moveToFirst()) {
                    // ids left after dropping every row still in the cursor are deleted groups
                    this.cachedIds.copyFrom(this.groups);
                    changedItems = this.cachedIds;

                    do {
                        changedItems.delete(pCursor.getLong(nGroupIdColumn));
                    } while (pCursor.moveToNext());
                }
            }

            changeSet = new ChangeSet(this, addedItems, changedMap, changedItems);
        } catch (Exception e) {
            return null;
        } finally {
            pCursor.close();
        }

        return changeSet;
    }

    /**
     * Applies a ChangeSet in order: removals first, then additions with members linked from all
     * repository contacts, then changed values copied into the existing group objects so that
     * references held elsewhere stay the same. Returns the result only once the contact repository
     * is ready, and null otherwise.
     */
    @Override
    protected ChangeResult transform(ChangeResult result) {
        ChangeSet changeSet = (ChangeSet)result;
        if (changeSet.hasRemoved()) {
            for (int i = changeSet.removed.size() - 1; i >= 0; --i) {
                long id = changeSet.removed.keyAt(i);
                groups.remove(id);
            }
        }

        if (changeSet.hasAdded()) {
            SettingKey<Contact> allContacts = ContactRepository.getAllContacts();
            int nAddedCount = changeSet.added.size();
            int nGroupCount = this.groups.size();
            groups.ensureCapacity(nGroupCount + nAddedCount);
            for (int i = 0; i < nAddedCount; ++i) {
                ContactGroup group = changeSet.added.valueAt(i);
                this.groups.append(group.getId(), group);
                for (int j = allContacts.size() - 1; j >= 0; --j) {
                    Contact pContact = allContacts.valueAt(j);
                    if (pContact.isInGroup(group.getId()))
                        group.addContact(pContact);
                }
            }
        }
        if (changeSet.hasChangedMap()) {
            for (Map.Entry<ContactGroup, ContactGroup> entry : changeSet.changedMap.entrySet()) {
                entry.getKey().copyFrom(entry.getValue());
            }
        }

        this.groups.sortKeys();

        if (ContactRepository.getInstance().isReady()) {
            return result;
        }
        return null;
    }

    /**
     * getDisplayTitle and getLabelName read these ids, so the ids hold zero until this runs. The
     * method registers an ItemUriObserver on the contact repository, stores the ids and only then
     * starts loading.
     */
    public void setSystemGroupIds(int nFriendsGroupId, int nFamilyGroupId, int nCoworkersGroupId, int nMyContactsGroupId, int nDefaultGroupId, int nIceGroupId, int nUngroupedLabelId) {
        ContactRepository.getInstance().addListener(new ItemUriObserver(this));

        this.friendsGroupId = nFriendsGroupId;
        this.familyGroupId = nFamilyGroupId;
        this.coworkersGroupId = nCoworkersGroupId;
        this.myContactsGroupId = nMyContactsGroupId;
        this.defaultGroupId = nDefaultGroupId;
        this.iceGroupId = nIceGroupId;
        this.ungroupedLabelId = nUngroupedLabelId;
        startLoading();
    }

    /**
     * The shared instance is reached through getInstance(). The ungrouped group uses id 0, an
     * empty title and visibility on, and the label map starts empty.
     */
    GroupLoader() {
        super(AppHelper.getContext().getContentResolver(), ContactsContract.Groups.CONTENT_URI, LOADER_ID);
        this.ungroupedGroup = new ContactGroup(0L, 0, "", "", "", "", true);
        this.labelsByTitle = new HashMap<>();
    }
}
