/*
 * Keeps the contacts screen's list state and rebuilds it when the contact or group loaders, the
 * main controller or the settings report changes. The constructor subscribes to MainController and
 * AppSettings and registers one ContactListObserver with both GroupLoader and ContactRepository.
 * reloadLists rebuilds the group and organization lists with their member sets, each limited to
 * contactsWithPhones, then trims the selection and calls applyFilter. applyFilter either starts an
 * asynchronous ContactSearchTask or fills visibleContacts at once. readState only queues saved
 * accounts, groups and contact ids in pending lists, and restorePending turns them into real
 * objects once both loaders are ready.
 */
package net.bravidor.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.ChooseContactActivity;
import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;
import net.bravidor.util.Account;
import net.bravidor.util.AppHelper;
import net.bravidor.util.BackupListener;
import net.bravidor.util.BitmapUtils;
import net.bravidor.util.CallItem;
import net.bravidor.util.CanvasHelper;
import net.bravidor.util.ChangeNotifier;
import net.bravidor.util.Contact;
import net.bravidor.util.ContactGroup;
import net.bravidor.util.ImageCache;
import net.bravidor.util.Persistable;
import net.bravidor.util.ResourceCache;
import net.bravidor.util.ResultTask;
import net.bravidor.util.SearchResult;
import net.bravidor.util.T9Matcher;

import bravidor.xphonefree.R;

/**
 * Holds the contacts list state: view type, selected group or organization, search text, account
 * and group filters, and the selected and checked contacts. It listens to MainController and
 * AppSettings events and saves its state through writeState/readState.
 */
public class ContactListFilter implements Observer, Persistable, BackupListener {
    /**
     * Static, so every instance shares one task id, and each ContactSearchTask that applyFilter
     * starts is given it.
     */
    private static final int sessionId = ResultTask.newTaskId();

    /**
     * The TreeSets built with this comparator treat two contacts that compare as equal as one
     * entry, so that contact appears only once in visibleContacts and in the member sets.
     */
    public static final Comparator<Contact> nameComparator = new ContactComparator();
    public static final Comparator<Account> accountComparator = new AccountComparator();
    public static final Comparator<ContactGroup> groupComparator = new GroupComparator();
    public static final Comparator<CallItem> organizationComparator = new CallItemComparator();

    /**
     * Changed only through setMode, which posts CONTACTS_MODE_CHANGED; onBackPressed returns it to
     * NORMAL before doing anything else.
     */
    private ContactsViewMode mode = ContactsViewMode.NORMAL;
    /**
     * readState restores this from a stored enum ordinal, so the order of ContactSource constants
     * is part of the saved format.
     */
    ContactSource viewType = ContactSource.CONTACTS;
    /**
     * A group or organization title waiting to be resolved into selectedGroup or
     * selectedOrganization; restoreSelectionKey sets it to null on every path.
     */
    private String selectedKey = null;
    /**
     * setViewType sets both selections to null; selectGroupByName sets the one that matches the
     * current view type.
     */
    ContactGroup selectedGroup = null;
    CallItem selectedOrganization = null;
    private boolean selectionMode = false;

    private List<Pair<String, Set<Contact>>> sections = new ArrayList<>();
    /**
     * The pending lists hold the account type and name pairs, group title with account pairs, and
     * contact ids read by readState, until restorePending resolves them.
     */
    private List<Pair<String, String>> pendingAccounts = new ArrayList<>();
    private List<Pair<String, String>> pendingUnknownAccounts = new ArrayList<>();
    private List<Pair<String, Pair<String, String>>> pendingGroups = new ArrayList<>();
    private List<Long> pendingContactIds = new ArrayList<>();

    /**
     * The setters store the caller's list itself, not a copy, so later changes the caller makes to
     * that list reach the filter.
     */
    private ArrayList<ContactGroup> filterGroups = new ArrayList<>();
    private ArrayList<Account> filterAccounts = new ArrayList<>();
    private ArrayList<Account> filterUnknownAccounts = new ArrayList<>();

    /**
     * Ordered by nameComparator; applyFilter rebuilds it when the search text is empty.
     */
    Set<Contact> visibleContacts = new TreeSet<>(nameComparator);
    /**
     * applyFilter clears this when the search text is empty.
     */
    Set<SearchResult> eventFilter = new TreeSet<>();
    private String searchText = "";
    private String placeholderText = "";
    /**
     * Replaced by the ContactRepository result on each reloadLists; it is the base for
     * visibleContacts and for every group and organization member set.
     */
    private HashSet<Contact> contactsWithPhones = new HashSet<>();

    /**
     * groups and groupMembers are parallel lists, as are organizations and organizationMembers:
     * entry i of the members list belongs to entry i of the other list, and getGroupContacts and
     * getOrganizationContacts rely on that pairing through indexOf.
     */
    private ArrayList<ContactGroup> groups = new ArrayList<>();
    private ArrayList<CallItem> organizations = new ArrayList<>();
    private ArrayList<Set<Contact>> groupMembers = new ArrayList<>();
    private ArrayList<Set<Contact>> organizationMembers = new ArrayList<>();
    /**
     * Unions of all group or organization member sets, used as the visible set when nothing is
     * selected and no search is active, and as the bound for pruneSelection.
     */
    private Set<Contact> groupContacts = new HashSet<>();
    private Set<Contact> organizationContacts = new HashSet<>();
    /**
     * selectedContacts belongs to selection mode, while checkedContacts is trimmed on the
     * CHOOSE_CONTACTS screen and cleared by update when any other screen is active.
     */
    private HashSet<Contact> selectedContacts = new HashSet<>();
    private HashSet<Contact> checkedContacts = new HashSet<>();
    /**
     * Filled by chooseContacts with the members of the current group or organization; applyFilter
     * removes them from both the searchable and the visible contacts.
     */
    private HashSet<Contact> excludedContacts = new HashSet<>();
    /**
     * The most recently started search; applyFilter cancels it before it starts another search or
     * clears the results.
     */
    ResultTask<TreeSet<SearchResult>> filterTask;

    /**
     * One observer instance is registered with both loaders, so a change in either one reaches
     * this filter through the same object.
     */
    public ContactListFilter() {
        MainController.subscribe(this);
        AppSettings.subscribe(this);
        ContactListObserver observer = new ContactListObserver(this);
        GroupLoader.getInstance().addListener(observer);
        ContactRepository.getInstance().addListener(observer);
    }

    /**
     * In selection mode, drops selected contacts that are no longer in the base set for the
     * current view type. For example, in GROUPS view with selected {A, B} and groupContacts {A}, B
     * is removed. CONTACTS_SELECTION_CHANGED is posted only when a set actually shrank.
     */
    private void pruneSelection() {
        boolean changed = false;

        if (selectionMode) {
            switch (viewType) {
                case CONTACTS:
                    changed = selectedContacts.retainAll(contactsWithPhones);
                    break;
                case GROUPS:
                    changed = selectedContacts.retainAll(groupContacts);
                    break;
                case ORGANIZATIONS:
                    changed = selectedContacts.retainAll(organizationContacts);
                    break;
                default:
                    break;
            }
        }

        // On CHOOSE_CONTACTS the screen is not MAIN, so getVisibleContacts returns
        // visibleContacts. Because reloadLists calls this before applyFilter, that set still holds
        // the previous filter pass.
        if (MainController.getScreen() == Screen.CHOOSE_CONTACTS)
            changed |= checkedContacts.retainAll(getVisibleContacts());

        if (changed) {
            MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    /**
     * Rebuilds all derived lists from the loaders. The first argument to setFilters is true when
     * the CONTACTS_WITH_PHONES setting is on or the CHOOSE_PHONE screen is showing.
     */
    final void reloadLists() {
        ContactRepository.setFilters(
                AppSettings.isEnabled(PrefKey.CONTACTS_WITH_PHONES) || MainController.getScreen() == Screen.CHOOSE_PHONE,
                filterAccounts, filterGroups);

        contactsWithPhones = ContactRepository.getPhoneContacts();

        ArrayList<ContactGroup> newGroups = new ArrayList<>(GroupLoader.getVisibleGroups(true, true, true, false, true));
        // After sorting, the principal group and then the ungrouped group are moved to the end;
        // for example [A, Principal, B, Ungrouped] becomes [A, B, Principal, Ungrouped]. A group
        // that is absent is not added, because remove returns false.
        Collections.sort(newGroups, groupComparator);
        Set<Contact> newGroupContacts = new TreeSet<>(nameComparator);
        // groups is replaced before groupMembers is cleared and refilled in the same order, so
        // both lists have matching indices again once the loop ends.
        groups = newGroups;

        ContactGroup principalGroup = GroupLoader.findGroup(true);
        if (groups.remove(principalGroup)) {
            groups.add(principalGroup);
        }
        if (groups.remove(GroupLoader.getUngroupedGroup())) {
            groups.add(GroupLoader.getUngroupedGroup());
        }
        groupMembers.clear();
        // Each member set is cut down to contactsWithPhones, so a group whose members all lack
        // phones keeps its place in groups but gets an empty set.
        for (ContactGroup group : groups) {
            Set<Contact> members = new TreeSet<>(nameComparator);
            GroupLoader.collectMembers(group.getTitle(), members);
            members.retainAll(contactsWithPhones);
            newGroupContacts.addAll(members);
            groupMembers.add(members);
        }
        ArrayList<CallItem> newOrganizations = new ArrayList<>(GroupLoader.getLabelsWithMembers(true, true));
        // In organization view, the label found by selectedKey, or else selectedOrganization, is
        // appended if the loader list lacks it. This keeps the selected organization in the list
        // with its own index and member set.
        if (viewType == ContactSource.ORGANIZATIONS && (!TextUtils.isEmpty(selectedKey) || selectedOrganization != null)) {
            CallItem selected = GroupLoader.getLabelByTitle(selectedKey);
            if (selected == null) selected = selectedOrganization;
            if (selected != null && !newOrganizations.contains(selected))
                newOrganizations.add(selected);
        }
        Collections.sort(newOrganizations, organizationComparator);

        Set<Contact> newOrganizationContacts = new TreeSet<>(nameComparator);
        organizations = newOrganizations;

        // The ungrouped label is moved to the end after sorting, as with the ungrouped group.
        if (organizations.remove(GroupLoader.getUngroupedLabel())) {
            organizations.add(GroupLoader.getUngroupedLabel());
        }

        organizationMembers.clear();
        for (CallItem organization : organizations) {
            Set<Contact> members = new TreeSet<>(nameComparator);
            members.addAll(organization.getMembers());
            members.retainAll(contactsWithPhones);
            newOrganizationContacts.addAll(members);
            organizationMembers.add(members);
        }

        // The unions are published only after both loops have finished, just before pruneSelection
        // reads them.
        groupContacts = newGroupContacts;
        organizationContacts = newOrganizationContacts;
        pruneSelection();
        applyFilter();
    }

    /**
     * Any non-empty search text starts an asynchronous search over the searchable contacts, using
     * the lowercased query. Empty text fills visibleContacts at once: with 5 phone contacts and 2
     * excluded, 3 remain visible, and CONTACTS_LIST_QWERTY_FILTERED is posted.
     */
    private void applyFilter() {
        final boolean filtersActive = searchText.length() != 0;

        if (filterTask != null) {
            filterTask.cancel();
        }
        if (filtersActive) {
            String normalizedQuery = getSearchText(true);
            HashSet<Contact> searchable;
            // getSearchableContacts can return the contactsWithPhones field itself, so a copy is
            // made whenever exclusions exist, to keep removeAll from shrinking that field.
            if (excludedContacts.isEmpty()) {
                searchable = getSearchableContacts();
            } else {
                searchable = new HashSet<>(getSearchableContacts());
            }
            if (!excludedContacts.isEmpty()) {
                searchable.removeAll(excludedContacts);
            }
            filterTask = new ContactSearchTask(this, sessionId, false, normalizedQuery, searchable);
            filterTask.start();
        } else {
            filterTask = null;
            eventFilter.clear();
            visibleContacts.clear();
            visibleContacts.addAll(contactsWithPhones);
            if (!excludedContacts.isEmpty()) {
                visibleContacts.removeAll(excludedContacts);
            }
            MainController.postEvent(StateEvent.CONTACTS_LIST_QWERTY_FILTERED, null);
        }
    }

    // Resolves the saved accounts, groups and selection once both loaders are ready.
    final boolean restorePending() {
        // Returns false and leaves every pending list untouched until both loaders are ready.
        // Entries that cannot be resolved stay pending for a later call, such as the one in
        // initialize. The result reports only account and group changes.
        boolean changed = false;
        if (!ContactRepository.getInstance().isReady() || !GroupLoader.getInstance().isReady()) {
            return false;
        }

        // An account moves from pending to the filter when findAccount matches its type and name.
        // Unmatched pairs stay pending.
        Iterator<Pair<String, String>> accountIter = pendingAccounts.iterator();
        while (accountIter.hasNext()) {
            Pair<String, String> pending = accountIter.next();
            Account account = ContactRepository.findAccount(pending.first, pending.second);
            if (account != null) {
                filterAccounts.add(account);
                accountIter.remove();
                changed = true;
            }
        }

        accountIter = pendingUnknownAccounts.iterator();
        while (accountIter.hasNext()) {
            Pair<String, String> pending = accountIter.next();
            Account account = ContactRepository.findAccount(pending.first, pending.second);
            if (account != null) {
                filterUnknownAccounts.add(account);
                accountIter.remove();
                changed = true;
            }
        }

        // A pending group is matched by title, account type and account name. Groups already in
        // the filter are skipped, and the break means one pending entry adds at most one group.
        List<ContactGroup> availableGroups = getGroupsSorted(false, true, true, false);
        Iterator<Pair<String, Pair<String, String>>> groupIter = pendingGroups.iterator();
        while (groupIter.hasNext()) {
            Pair<String, Pair<String, String>> data = groupIter.next();
            for (ContactGroup group : availableGroups) {
                if (!filterGroups.contains(group) &&
                        TextUtils.equals(data.first, group.getTitle()) &&
                        TextUtils.equals(data.second.first, group.getAccountType()) &&
                        TextUtils.equals(data.second.second, group.getAccountName())) {
                    filterGroups.add(group);
                    groupIter.remove();
                    changed = true;
                    break;
                }
            }
        }

        // The selection is replaced only when ids are pending. Ids with no matching contact are
        // dropped rather than kept: ids [3, 7] with only contact 3 present give selection {3}, and
        // the pending list ends up empty.
        if (!pendingContactIds.isEmpty()) {
            selectedContacts.clear();
            for (Long id : pendingContactIds) {
                Contact contact = ContactRepository.getContactById(id);
                if (contact != null) {
                    selectedContacts.add(contact);
                }
            }
            pendingContactIds.clear();
        }
        return changed;
    }

    /**
     * Copies the current settings into T9Matcher's configuration. It is called from initialize,
     * from setBackupPaused, and when the CONTACTS or FLAGS settings change.
     */
    private void updateSearchOptions() {
        T9Matcher.configure(AppSettings.getCallerId(),
                AppSettings.getPhoneFormats(),
                AppSettings.getDefaultSortOrder(),
                AppSettings.getHistoryName(),
                AppSettings.getContactsFields(),
                AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_FIRST_LETTER),
                AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_ADVANCED));
    }

    /**
     * Builds the avatar for a kind lazily and caches it by ordinal; kinds other than GROUP and
     * ORGANIZATION use the contact icon. The bitmap is square, with a side equal to the mask
     * resource width, and is drawn centred: a width of 96 gives a centre of 48, 48.
     */
    public static Bitmap getAvatarBitmap(ImageKind kind) {
        Bitmap bitmap = avatarCache[kind.ordinal()];
        if (bitmap == null) {
            int iconRes;
            switch (kind) {
                case GROUP:
                    iconRes = R.drawable.list_avatar_group;
                    break;
                case ORGANIZATION:
                    iconRes = R.drawable.list_avatar_organization;
                    break;
                default:
                    iconRes = R.drawable.list_avatar_contact;
                    break;
            }
            int size = ResourceCache.getWidth(AppSettings.getAvatarMaskResource());
            bitmap = BitmapUtils.createBitmapSafe(size, size, Bitmap.Config.ARGB_8888);
            // When allocation fails, null is returned and nothing is cached, so the next call
            // tries again.
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                CanvasHelper.drawMaskedBitmap(canvas,
                        ResourceCache.getBitmap(iconRes),
                        ResourceCache.getBitmap(AppSettings.getAvatarMaskResource()),
                        12,
                        bitmap.getWidth() >> 1,
                        bitmap.getWidth() >> 1);
                avatarCache[kind.ordinal()] = bitmap;
            }
        }
        return bitmap;
    }

    /**
     * One slot per ImageKind value. The SKIN_UPDATED handling in update recycles every slot and
     * sets it to null so the next request redraws the avatar with the new mask.
     */
    private static Bitmap[] avatarCache = new Bitmap[ImageKind.values().length];
    private static ImageCache sharedInstance;

    /**
     * Created on first use with the current mask resource; update and initialize later reconfigure
     * this same instance rather than replacing it.
     */
    public static ImageCache getStateInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ImageCache(8, AppSettings.getAvatarMaskResource(), "list");
        }
        return sharedInstance;
    }

    /**
     * Does nothing; saved state is applied by readState.
     */
    @Override
    public void loadState() {
    }

    /**
     * The normalized form uses String.toLowerCase, which follows the default locale, and is the
     * query that applyFilter hands to the search task.
     */
    public String getSearchText(boolean normalized) {
        return normalized ? searchText.toLowerCase() : searchText;
    }

    /**
     * sectionIndex must be below getSections().size(), and the names come out in the section's
     * nameComparator order.
     */
    public List<String> getSectionContactNames(int sectionIndex) {
        List<String> names = new ArrayList<>();
        Set<Contact> contacts = sections.get(sectionIndex).second;
        for (Contact contact : contacts) {
            names.add(contact.getDisplayName(AppSettings.getHistoryName()));
        }
        return names;
    }


    /**
     * Sorts a copy, so the collection returned by GroupLoader is not reordered.
     */
    public List<ContactGroup> getGroupsSorted(
            boolean principal, boolean notPrincipal, boolean allowNoAccounts, boolean favoritesVisible) {
        List<ContactGroup> sorted = new ArrayList<>(GroupLoader.getGroups(principal, notPrincipal, allowNoAccounts, false, favoritesVisible));
        Collections.sort(sorted, groupComparator);
        return sorted;
    }

    /**
     * A null positions list adds every contact. Otherwise only contacts whose iteration index
     * appears in positions are added: positions [0, 2] on a four-contact section add the first and
     * third. Each entry is appended at the group's current face count.
     */
    public FavoritesGroup createSectionAdapter(int sectionIndex, List<Integer> positions) {
        Pair<String, Set<Contact>> section = sections.get(sectionIndex);
        FavoritesGroup group = new FavoritesGroup(Objects.requireNonNull(MainController.getGroupManager()));
        group.setCaption(section.first);
        int entryIndex = 0;
        for (Contact contact : section.second) {
            if (positions == null || positions.contains(entryIndex)) {
                ContactEntry entry = new ContactEntry(Objects.requireNonNull(group), contact);
                group.setFace(group.getFaceCount(), entry, false, true);
            }
            entryIndex++;
        }
        return group;
    }

    /**
     * Excludes the members of the selected group, or else of the selected organization, and opens
     * the multiple-choice picker. With neither selected, it returns without starting the activity
     * and leaves the exclusions empty.
     */
    public void chooseContacts(Activity activity, int requestCode) {
        excludedContacts.clear();
        if (selectedGroup != null) {
            excludedContacts.addAll(getGroupContacts(selectedGroup));
        } else if (selectedOrganization != null) {
            excludedContacts.addAll(getOrganizationContacts(selectedOrganization));
        } else {
            return;
        }
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        intent.putExtra("multiple_choose", true);
        AppHelper.startActivityForResultSafe(activity, intent, requestCode);
    }

    /**
     * A null contact is ignored; otherwise the controller is marked inactive before the repository
     * opens the editor.
     */
    public void editContact(Context context, Contact contact) {
        if (contact == null) {
            return;
        }
        MainController.setActive(false);
        ContactRepository.editContact(context, contact);
    }

    @Override
    public void writeState(SharedPreferences.Editor editor) {
        editor.putInt("CF_VT", viewType.ordinal());
        String selectionName = null;
        if (selectedGroup != null) {
            selectionName = selectedGroup.getTitle();
        } else if (selectedOrganization != null) {
            selectionName = selectedOrganization.getName();
        }
        if (selectionName != null) {
            editor.putString("CF_VTD", selectionName);
        }
        editor.putString("CF_QF", searchText);

        // Stored as a count plus indexed pairs. Two accounts give CF_ACC_CNT=2, CF_ACC_0T,
        // CF_ACC_0N, CF_ACC_1T and CF_ACC_1N. readState reads the same keys, so both must
        // change together.
        int count = filterAccounts.size();
        editor.putInt("CF_ACC_CNT", count);
        for (int index = 0; index < count; index++) {
            final String prefix = "CF_ACC_" + index;
            editor.putString(prefix + "T", filterAccounts.get(index).getAccountType());
            editor.putString(prefix + "N", filterAccounts.get(index).getName());
        }

        // Unknown accounts use the CF_GR_UNK_ prefix with an underscore before the index, matching
        // readState.
        count = filterUnknownAccounts.size();
        editor.putInt("CF_GR_UNK_CNT", count);
        for (int index = 0; index < count; index++) {
            final String prefix = "CF_GR_UNK_" + index;
            editor.putString(prefix + "T", filterUnknownAccounts.get(index).getAccountType());
            editor.putString(prefix + "N", filterUnknownAccounts.get(index).getName());
        }

        count = filterGroups.size();
        editor.putInt("CF_GR_CNT", count);
        for (int index = 0; index < count; index++) {
            ContactGroup group = filterGroups.get(index);
            // These keys have no underscore before the index (CF_GR0T). readState uses the same
            // form.
            final String prefix = "CF_GR" + index;
            editor.putString(prefix + "T", group.getAccountType());
            editor.putString(prefix + "N", group.getAccountName());
            editor.putString(prefix + "GN", group.getTitle());
        }

        editor.putBoolean("CF_S_M", selectionMode);
        // Selected contacts are saved as CF_S_CC plus CF_S_C_0, CF_S_C_1 and so on; count is reset
        // so it serves as the running index.
        count = 0;
        editor.putInt("CF_S_CC", selectedContacts.size());
        for (Contact contact : selectedContacts) {
            editor.putLong("CF_S_C_" + count++, contact.getId());
        }
    }

    @Override
    public void readState(SharedPreferences preferences) {
        viewType = ContactSource.values()[preferences.getInt("CF_VT", viewType.ordinal())];
        selectedKey = preferences.getString("CF_VTD", null);
        int count = preferences.getInt("CF_ACC_CNT", 0);
        if (count != 0) {
            filterAccounts.clear();
            for (int i = 0; i < count; i++) {
                String prefix = "CF_ACC_" + i;
                String type = preferences.getString(prefix + "T", "");
                String name = preferences.getString(prefix + "N", "");
                pendingAccounts.add(Pair.create(type, name));
            }
        }
        count = preferences.getInt("CF_GR_UNK_CNT", 0);
        if (count != 0) {
            filterUnknownAccounts.clear();
            for (int i = 0; i < count; i++) {
                String prefix = "CF_GR_UNK_" + i;
                String type = preferences.getString(prefix + "T", "");
                String name = preferences.getString(prefix + "N", "");
                pendingUnknownAccounts.add(Pair.create(type, name));
            }
        }
        count = preferences.getInt("CF_GR_CNT", 0);
        if (count != 0) {
            filterGroups.clear();
            for (int i = 0; i < count; i++) {
                String prefix = "CF_GR" + i;
                String type = preferences.getString(prefix + "T", "");
                String name = preferences.getString(prefix + "N", "");
                String groupName = preferences.getString(prefix + "GN", "");
                pendingGroups.add(Pair.create(groupName, Pair.create(type, name)));
            }
        }
        selectionMode = preferences.getBoolean("CF_S_M", false);
        count = preferences.getInt("CF_S_CC", 0);
        pendingContactIds.clear();
        for(int i = 0; i < count; i++) {
            // A missing id key reads as 0.
            pendingContactIds.add(preferences.getLong("CF_S_C_" + i, 0));
        }
        // Because restoreSelectionKey sets selectedKey to null on every path, the key read above
        // survives only if GroupLoader is already ready and a match is found.
        restoreSelectionKey();
    }

    /**
     * The new filter takes effect through CONTACTS_LIST_FILTERED, which update answers with
     * reloadLists, where the list is passed to ContactRepository.setFilters.
     */
    public void setFilterAccounts(ArrayList<Account> accountFilter) {
        filterAccounts = accountFilter;
        ChangeNotifier.notifyChanged();
        MainController.postEvent(StateEvent.CONTACTS_LIST_FILTERED, false);
    }

    @Override
    public void collectFiles(List<String> userFiles, List<String> protectedFiles) {
    }

    /**
     * Acts only on a real change: it posts the event, shows any pending tooltip and increments
     * MainController.changeCount.
     */
    public void setMode(ContactsViewMode newMode, boolean skipAnimation) {
        if (mode != newMode) {
            mode = newMode;
            MainController.postEvent(StateEvent.CONTACTS_MODE_CHANGED, skipAnimation);
            MainController.showPendingTooltip();
            ++MainController.changeCount;
        }
    }

    /**
     * Also posts when the type is unchanged but a selection or key exists, which is how
     * onBackPressed leaves a group or organization. selectedKey is tested here but not cleared,
     * and the mode always returns to NORMAL.
     */
    public void setViewType(ContactSource type, boolean skipAnimation) {
        if (viewType != type || selectedKey != null || selectedGroup != null || selectedOrganization != null) {
            viewType = type;
            selectedGroup = null;
            selectedOrganization = null;
            MainController.postEvent(StateEvent.CONTACTS_VIEW_TYPE_CHANGED, skipAnimation);
        }
        setMode(ContactsViewMode.NORMAL, skipAnimation);
    }

    /**
     * remove returns false for an unchecked contact, which is then added, so each call flips the
     * contact's state.
     */
    public void toggleContact(Contact contact) {
        if (contact != null) {
            if (!checkedContacts.remove(contact)) {
                checkedContacts.add(contact);
            }
            MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    /**
     * addAll returns false only when every member is already selected, in which case all are
     * removed. With group {A, B} and selection {A}, the first call selects B and the second clears
     * both. An empty group still posts the event.
     */
    public void toggleGroup(ContactGroup group) {
        if (group != null) {
            Set<Contact> groupContacts = getGroupContacts(group);
            if (!selectedContacts.addAll(groupContacts)) {
                selectedContacts.removeAll(groupContacts);
            }
            MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    /**
     * selectedKey is updated before the loader rename so that a pending selection follows the
     * group's new name.
     */
    public void renameGroup(ContactGroup group, String newName) {
        if (TextUtils.equals(group.getTitle(), selectedKey)) {
            selectedKey = newName;
        }
        GroupLoader.renameGroup(group.getTitle(), newName);
    }

    public void addContactsToGroup(ContactGroup group, Set<Contact> toAdd) {
        if (group != null && !toAdd.isEmpty()) {
            GroupLoader.addContactsToGroup(toAdd, group.getTitle());
        }
    }

    /**
     * Follows the same toggle rule as toggleGroup, using the organization's member set.
     */
    public void toggleOrganization(CallItem organization) {
        if (organization != null) {
            Set<Contact> orgContacts = getOrganizationContacts(organization);
            if (!selectedContacts.addAll(orgContacts)) {
                selectedContacts.removeAll(orgContacts);
            }
            MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    /**
     * The selected organization is compared by identity. An organization without members is
     * removed and recreated under the new name through selectOrganizationByName; otherwise its
     * members are moved to the new name with setContactGroup.
     */
    public void renameOrganization(CallItem organization, String newName) {
        if (organization == selectedOrganization) {
            selectedKey = newName;
        }
        if (organization.getMembers().size() == 0) {
            GroupLoader.removeLabel(organization);
            selectOrganizationByName(newName);
        } else {
            GroupLoader.setContactGroup(organization.getMembers(), newName);
        }
    }

    /**
     * Entering selection mode starts from an empty selection; leaving it keeps selectedContacts as
     * they are.
     */
    public void setSelectionMode(boolean enabled, boolean skipAnimation) {
        if (selectionMode != enabled) {
            selectionMode = enabled;
            if (selectionMode) {
                selectedContacts.clear();
            }
            MainController.postEvent(StateEvent.CONTACTS_SELECTION_MODE, skipAnimation);
        }
    }

    /**
     * Searches only the lists built by reloadLists. A match that is already the selected item is
     * skipped, so selecting the current group again returns false. In CONTACTS view this always
     * returns false.
     */
    public boolean selectGroupByName(String groupName) {
        switch (viewType) {
            case GROUPS:
                for (ContactGroup group : groups) {
                    if (selectedGroup != group && TextUtils.equals(group.getTitle(), groupName)) {
                        selectedGroup = group;
                        MainController.postEvent(StateEvent.CONTACTS_VIEW_TYPE_CHANGED, true);
                        return true;
                    }
                }
                break;
            case ORGANIZATIONS:
                for (CallItem organization : organizations) {
                    if (selectedOrganization != organization && TextUtils.equals(organization.getName(), groupName)) {
                        selectedOrganization = organization;
                        MainController.postEvent(StateEvent.CONTACTS_VIEW_TYPE_CHANGED, true);
                        return true;
                    }
                }
                break;
            case CONTACTS:
            default:
                break;
        }
        return false;
    }

    /**
     * The selected group takes priority over the selected organization; with neither, nothing is
     * assigned and false is returned.
     */
    public boolean assignSelectedContacts(Set<Contact> contacts) {
        boolean assigned = false;
        if (selectedGroup != null) {
            assigned = assignToGroup(contacts, selectedGroup.getTitle());
        } else if (selectedOrganization != null) {
            assigned = assignToOrganization(contacts, selectedOrganization);
        }
        return assigned;
    }

    /**
     * Returns false without calling the loader when the set is empty or the title is empty or
     * null.
     */
    public boolean assignToGroup(Set<Contact> contacts, String targetGroup) {
        if (!contacts.isEmpty() && !TextUtils.isEmpty(targetGroup)) {
            GroupLoader.addContactsToGroup(contacts, targetGroup);
            return true;
        }
        return false;
    }

    /**
     * Assigns by the organization's name; an empty set or a null organization returns false.
     */
    public boolean assignToOrganization(Set<Contact> contacts, CallItem organization) {
        if (!contacts.isEmpty() && organization != null) {
            GroupLoader.setContactGroup(contacts, organization.getName());
            return true;
        }
        return false;
    }

    public void setFilterUnknownAccounts(ArrayList<Account> unknownAccountFilter) {
        filterUnknownAccounts = unknownAccountFilter;
        ChangeNotifier.notifyChanged();
        MainController.postEvent(StateEvent.CONTACTS_LIST_FILTERED, false);
    }

    /**
     * Hands non-empty sets to GroupLoader.addToDefaultGroup; an empty set does nothing.
     */
    public void removeContacts(Set<Contact> contacts) {
        if (!contacts.isEmpty()) {
            GroupLoader.addToDefaultGroup(contacts);
        }
    }

    public void toggleSelectedContact(Contact contact) {
        if (contact == null) return;

        if (!selectedContacts.remove(contact))
            selectedContacts.add(contact);

        MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
    }

    @Override
    public void setBackupPaused(boolean paused) {
        if (paused) {
            updateSearchOptions();
            reloadLists();
        }
    }

    /**
     * Back first resets a non-normal mode, then clears the search text if the setting allows. On
     * MAIN it then leaves selection mode, or the selected group or organization. It returns true
     * when the press was used, for example a search of "an" with the setting on is cleared and
     * true is returned.
     */
    public boolean onBackPressed() {
        if (mode != ContactsViewMode.NORMAL) {
            setMode(ContactsViewMode.NORMAL, true);
        } else if (getSearchText(false).length() != 0 && AppSettings.isEnabled(PrefKey.CONTACTS_CLEAR_BY_BACK)) {
            setSearchText((String) null);
        } else {
            if (MainController.getScreen() == Screen.MAIN) {
                if (selectionMode) {
                    setSelectionMode(false, true);
                    return true;
                } else if (selectedGroup != null) {
                    setViewType(viewType, true);
                    return true;
                } else if (selectedOrganization != null) {
                    setViewType(viewType, true);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * null counts as the empty string. The event and the refiltering happen only when the text
     * really changes, and the return value reports that.
     */
    public boolean setSearchText(String query) {
        if (query == null) {
            query = "";
        }
        if (!searchText.equals(query)) {
            searchText = query;
            MainController.postEvent(StateEvent.CONTACTS_QWERTYFILTER_CHANGED, null);
            applyFilter();
            return true;
        }
        return false;
    }

    /**
     * An empty or unknown group is never fully selected, since its member set is empty.
     */
    public boolean isGroupFullySelected(ContactGroup group) {
        Set<Contact> contacts = getGroupContacts(group);
        return !contacts.isEmpty() && selectedContacts.containsAll(contacts);
    }

    public boolean isOrganizationFullySelected(CallItem organization) {
        Set<Contact> contacts = getOrganizationContacts(organization);
        return !contacts.isEmpty() && selectedContacts.containsAll(contacts);
    }

    /**
     * Counts the selected contacts among the group's phone-contact members, as built by
     * reloadLists.
     */
    public int countSelectedInGroup(ContactGroup group) {
        int total = 0;
        Set<Contact> contacts = getGroupContacts(group);
        for (Contact contact : contacts) {
            if (selectedContacts.contains(contact)) {
                ++total;
            }
        }
        return total;
    }

    public int countSelectedInOrganization(CallItem organization) {
        int total = 0;
        Set<Contact> contacts = getOrganizationContacts(organization);
        for (Contact contact : contacts) {
            if (selectedContacts.contains(contact)) {
                ++total;
            }
        }
        return total;
    }

    /**
     * Outside selection mode the key is kept in selectedKey, so restoreSelectionKey can later
     * select the new group by that title.
     */
    public void createGroup(String key) {
        if (!selectionMode) {
            selectedKey = key;
        }
        GroupLoader.createGroups(null, key);
    }

    public void setFilterGroups(ArrayList<ContactGroup> groupFilter) {
        filterGroups = groupFilter;
        ChangeNotifier.notifyChanged();
        MainController.postEvent(StateEvent.CONTACTS_LIST_FILTERED, false);
    }

    /**
     * Empty sets are not passed to the repository.
     */
    public void deleteContacts(Set<Contact> contacts) {
        if (!contacts.isEmpty()) {
            ContactRepository.deleteContacts(contacts);
        }
    }

    public void deleteContact(Contact contact) {
        if (contact != null) ContactRepository.deleteContact(contact);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * indexOf uses equals. A found group returns its live member set, so changes to that set alter
     * the cached members; an unknown group gets a new empty set.
     */
    public Set<Contact> getGroupContacts(ContactGroup group) {
        int index = groups.indexOf(group);
        return index == -1 ? new HashSet<Contact>() : groupMembers.get(index);
    }

    public Set<Contact> getOrganizationContacts(CallItem organization) {
        int index = organizations.indexOf(organization);
        return index == -1 ? new HashSet<Contact>() : organizationMembers.get(index);
    }

    /**
     * In organization view, reloadLists appends the label found by this title even if it has no
     * members, and restoreSelectionKey then selects it. It returns the label, or null when none
     * could be obtained, in which case nothing else changes.
     */
    public CallItem selectOrganizationByName(String title) {
        CallItem label = GroupLoader.getOrCreateLabel(title);
        if (label != null) {
            setSearchText((String) null);
            selectedKey = title;
            reloadLists();
            restoreSelectionKey();
        }
        return label;
    }

    /**
     * Compares sizes, not contents: 3 checked of 5 visible checks all 5, while 5 of 5 clears the
     * checks. The same rule drives toggleSelectAll over selectedContacts.
     */
    public void toggleCheckAllGroup() {
        if (getCheckedContacts().size() != getVisibleContacts().size()) {
            checkedContacts.addAll(getVisibleContacts());
        } else {
            checkedContacts.clear();
        }
        MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
    }

    public void toggleSelectAll() {
        if (getSelectedContacts().size() != getVisibleContacts().size()) {
            selectedContacts.addAll(getVisibleContacts());
        } else {
            selectedContacts.clear();
        }
        MainController.postEvent(StateEvent.CONTACTS_SELECTION_CHANGED, null);
    }

    /**
     * These four checks compare by identity with the loader's ungrouped group or label, so that
     * entry alone can be neither removed nor edited.
     */
    public boolean isRemovableGroup(ContactGroup group) {
        return group != GroupLoader.getUngroupedGroup();
    }

    public boolean isRemovableOrganization(CallItem organization) {
        return organization != GroupLoader.getUngroupedLabel();
    }

    /**
     * Returns the live set; callers that change it change the selection without any event being
     * posted.
     */
    public HashSet<Contact> getSelectedContacts() {
        return selectedContacts;
    }

    public boolean isEditableGroup(ContactGroup group) {
        return group != GroupLoader.getUngroupedGroup();
    }

    public boolean isEditableOrganization(CallItem organization) {
        return organization != GroupLoader.getUngroupedLabel();
    }

    public HashSet<Contact> getCheckedContacts() {
        return checkedContacts;
    }

    public void deleteGroup(ContactGroup group) {
        if (group != null)
            GroupLoader.deleteGroups(group.getTitle());
    }

    /**
     * Does nothing when the organization or its member list is null. An empty organization is
     * dropped from the local list, and the selection is cleared if it pointed at this
     * organization, before the label is removed.
     */
    public void deleteOrganization(CallItem organization) {
        if (organization != null && organization.getMembers() != null) {
            if (organization.getMembers().size() == 0) {
                organizations.remove(organization);
            }
            if (selectedOrganization == organization) {
                selectedOrganization = null;
            }
            GroupLoader.removeLabel(organization);
        }
    }

    public ContactsViewMode getMode() {
        return mode;
    }

    /**
     * Both GROUPS and ORGANIZATIONS call selectGroupByName, which looks at groups or organizations
     * depending on viewType. It returns true only when a new selection was made, and selectedKey
     * is null afterwards in every case.
     */
    public boolean restoreSelectionKey() {
        switch (viewType) {
            case GROUPS:
                if (GroupLoader.getInstance().isReady() && selectGroupByName(selectedKey)) {
                    selectedKey = null;
                    return true;
                }
                break;
            case ORGANIZATIONS:
                if (GroupLoader.getInstance().isReady() && selectGroupByName(selectedKey)) {
                    selectedKey = null;
                    return true;
                }
                break;
            case CONTACTS:
            default:
                break;
        }
        selectedKey = null;
        return false;
    }

    public ContactSource getViewType() {
        return viewType;
    }

    public ContactGroup getSelectedGroup() {
        return selectedGroup;
    }

    public CallItem getSelectedOrganization() {
        return selectedOrganization;
    }

    /**
     * Sorts a copy of the repository's accounts with accountComparator.
     */
    public List<Account> getSortedAccounts() {
        List<Account> accounts = new ArrayList<>(ContactRepository.getAccounts());
        Collections.sort(accounts, accountComparator);
        return accounts;
    }

    public List<Pair<String, Set<Contact>>> getSections() {
        return sections;
    }

    public ArrayList<Account> getFilterAccounts() {
        return filterAccounts;
    }

    public ArrayList<Account> getFilterUnknownAccounts() {
        return filterUnknownAccounts;
    }

    public ArrayList<ContactGroup> getFilterGroups() {
        return filterGroups;
    }

    public ArrayList<ContactGroup> getGroups() {
        return groups;
    }

    public ArrayList<CallItem> getOrganizations() {
        return organizations;
    }

    /**
     * Reports only whether GroupLoader is ready.
     */
    public boolean hasAccounts() {
        return GroupLoader.getInstance().isReady();
    }

    /**
     * Rebuilds the sections from the groups returned by getGroupsSorted(true, false, true, false),
     * captioned by display name. Unlike reloadLists, it does not limit the members to contacts
     * with phones. It returns false when there are no sections.
     */
    public boolean buildSections() {
        sections.clear();
        List<ContactGroup> groups = getGroupsSorted(true, false, true, false);
        for (ContactGroup group : groups) {
            Set<Contact> contacts = new TreeSet<>(nameComparator);
            GroupLoader.collectMembers(group.getTitle(), contacts);
            sections.add(Pair.create(group.getDisplayName(), contacts));
        }
        return !sections.isEmpty();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MainController) {
            switch ((StateEvent) data) {
                // The payload Pair's second value is the screen; returning to MAIN clears the
                // search and reloads. Checked and excluded contacts survive only while
                // CHOOSE_CONTACTS is showing, which keeps the exclusions that chooseContacts set
                // up.
                case STATE_ACTIVITY:
                    Pair<?, ?> activityEvent = null;
                    if (MainController.getEventPayload() != null) {
                        activityEvent = (Pair<?, ?>) MainController.getEventPayload();
                    }
                    setMode(ContactsViewMode.NORMAL, false);
                    if (activityEvent != null && activityEvent.second == Screen.MAIN) {
                        setSearchText((String) null);
                        reloadLists();
                    }
                    if (MainController.getScreen() != Screen.CHOOSE_CONTACTS) {
                        checkedContacts.clear();
                        excludedContacts.clear();
                    }
                    break;
                case STATE:
                    MainController.getTab();
                    setSelectionMode(false, false);
                    break;

                // The cached avatars are recycled and set to null so that getAvatarBitmap redraws
                // them with the new mask.
                case SKIN_UPDATED:
                    getStateInstance().reconfigure(AppSettings.getAvatarMaskResource(), true);
                    for (int i = 0; i < avatarCache.length; i++) {
                        BitmapUtils.recycle(avatarCache[i]);
                        avatarCache[i] = null;
                    }
                    break;
                // The configured source replaces the view type unless it is LAST_SCREEN or
                // selection mode is on; the mode and the search text are always reset.
                case CONTACTS_DEFAULTS:
                    setMode(ContactsViewMode.NORMAL, false);
                    ContactSource type = AppSettings.getContactsSource();
                    if (type != ContactSource.LAST_SCREEN && !isSelectionMode()) {
                        setViewType(type, false);
                    }
                    setSearchText((String) null);
                    break;
                case CONTACTS_LIST_FILTERED:
                    reloadLists();
                    break;
            }
        } else if (observable instanceof AppSettings) {
            // These categories reconfigure the matcher and post CONTACTS_LIST_FILTERED, which
            // comes back through the MainController branch as reloadLists.
            switch ((Category) data) {
                case CONTACTS:
                case FLAGS:
                    updateSearchOptions();
                    MainController.postEvent(StateEvent.CONTACTS_LIST_FILTERED, false);
                    break;
            }
        }
    }

    /**
     * With the setting on, all repository contacts are searchable; otherwise only
     * contactsWithPhones, returned as the field itself.
     */
    public HashSet<Contact> getSearchableContacts() {
        boolean onlyHidden = AppSettings.isEnabled(PrefKey.CONTACTS_SEARCH_IN_HIDED_CONTACTS);
        return onlyHidden ? ContactRepository.getContacts() : contactsWithPhones;
    }

    /**
     * On MAIN in GROUPS or ORGANIZATIONS view: a selected item gives its members, an empty search
     * gives the union of all members, and a search gives visibleContacts. Every other case,
     * including other screens, returns visibleContacts.
     */
    public Set<Contact> getVisibleContacts() {
        if (MainController.getScreen() == Screen.MAIN) {
            switch (viewType) {
                case GROUPS:
                    return selectedGroup != null ? getGroupContacts(selectedGroup) :
                            TextUtils.isEmpty(getSearchText(false)) ? groupContacts : visibleContacts;
                case ORGANIZATIONS:
                    return selectedOrganization != null ? getOrganizationContacts(selectedOrganization) :
                            TextUtils.isEmpty(getSearchText(false)) ? organizationContacts : visibleContacts;
                case CONTACTS:
                default:
                    break;
            }
        }
        return visibleContacts;
    }

    public final Set<SearchResult> getEventFilter() {
        return eventFilter;
    }

    @Override
    public void reset() {
        filterAccounts.clear();
        pendingAccounts.clear();
        filterGroups.clear();
        pendingGroups.clear();
        filterUnknownAccounts.clear();
        pendingUnknownAccounts.clear();
        selectedContacts.clear();
        pendingContactIds.clear();
    }

    @Override
    public void initialize() {
        restorePending();
        updateSearchOptions();
        getStateInstance().reconfigure(AppSettings.getAvatarMaskResource(), false);
    }
}
