/*
 * Keeps the state behind the contacts screen: the shown view, the selected group or organization,
 * the QWERTY filter, selected and checked contacts, and the account and group filters saved in
 * settings. reload pulls visible contacts from DataDBContacts and groups and organizations from
 * DataDBGroups and builds name-sorted member sets for each. It then calls refreshSelection and
 * refreshFilter, which fills visibleContacts directly or through a DataContacts$1 search job.
 * Saved filters go into pending lists that loadPendingAccounts resolves once both databases are
 * loaded, and every state change is broadcast with DataManager.notifyUpdate.
 */
package net.bravidor.data;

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
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import net.bravidor.ChooseContactActivity;
import net.bravidor.engine.AppHelper;
import net.bravidor.engine.AsyncJob;
import net.bravidor.engine.BackupRestoreManager$Client;
import net.bravidor.engine.BitmapManager;
import net.bravidor.engine.Contact;
import net.bravidor.engine.ContactAccount;
import net.bravidor.engine.ContactsAvatarManager;
import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.ContactsHelper$SearchResult;
import net.bravidor.engine.DataPreferences;
import net.bravidor.engine.DataPreferences$DataPreferencesListener;
import net.bravidor.engine.DrawHelper;
import net.bravidor.engine.Group;
import net.bravidor.engine.Organization;
import net.bravidor.engine.ResourcesManager;
import net.bravidor.engine.data.DataDBContacts;
import net.bravidor.engine.data.DataDBGroups;

import bravidor.xphonefree.R;

public class DataContacts implements Observer, BackupRestoreManager$Client, DataPreferences$DataPreferencesListener {
    /**
     * Shared by every search job this class starts.
     */
    private static final int searchJobId = AsyncJob.nextId();
    
    /**
     * Lazy cache of drawn placeholder avatars indexed by DataContacts$DefaultAvatar ordinal;
     * SKIN_UPDATED recycles and clears every slot.
     */
    private static Bitmap[] defaultAvatars = new Bitmap[DataContacts$DefaultAvatar.values().length];
    private static ContactsAvatarManager avatarManager ;
    private DataContacts$Mode mode = DataContacts$Mode.NORMAL ;
    DataContacts$ViewType viewType = DataContacts$ViewType.CONTACTS ;
    /**
     * Group key or organization name waiting to be selected; restoreSelectedKey consumes it and
     * always resets it to null.
     */
    private String selectedKey = null ;
    /**
     * Group whose members the groups view shows; null means the list of all groups. setViewType
     * clears it.
     */
    Group selectedGroup = null ;
    Organization selectedOrganization = null ;
    private boolean selectionMode = false ;
    /**
     * Title and member set of each readable custom group, filled by loadGroupedContacts and read
     * by index in getContactNames and buildGroupFaces.
     */
    private List<Pair<String, Set<Contact>>> groupedContacts = new ArrayList<Pair<String, Set<Contact>>>() ;
    /**
     * Account type and name pairs read from settings that are not yet matched to a live
     * ContactAccount; loadPendingAccounts moves matches into accounts.
     */
    private List<Pair<String, String>> pendingAccounts = new ArrayList<Pair<String, String>>() ;
    private List<Pair<String, String>> pendingUnknownAccounts = new ArrayList<Pair<String, String>>() ;
    /**
     * Group key paired with account type and name, waiting for loadPendingAccounts to find the
     * matching group.
     */
    private List<Pair<String, Pair<String, String>>> pendingGroups = new ArrayList<Pair<String, Pair<String, String>>>() ;
    /**
     * Ids of contacts that were selected when settings were written; loadPendingAccounts swaps
     * them for Contact objects in selectedContacts.
     */
    private List<Long> pendingContactIds = new ArrayList<Long>() ;
    /**
     * Groups chosen as a contact filter; passed to DataDBContacts.loadContacts together with
     * accounts.
     */
    private ArrayList<Group> groups = new ArrayList<Group>() ;
    private ArrayList<ContactAccount> accounts = new ArrayList<ContactAccount>() ;
    private ArrayList<ContactAccount> unknownAccounts = new ArrayList<ContactAccount>() ;
    /**
     * Contacts the list shows under the current filter, kept in contactNameOrder; the static
     * comparator is set before any instance field is built.
     */
    Set<Contact> visibleContacts = new TreeSet<Contact>(contactNameOrder) ;
    /**
     * Starts with natural ordering and is replaced by each published search set, whose comparator
     * publishResults inspects.
     */
    Set<ContactsHelper$SearchResult> searchResults = new TreeSet<ContactsHelper$SearchResult>() ;
    private String qwertyFilter = "" ;
    private String filterText = "" ;
    /**
     * Contacts DataDBContacts reports as visible; reload replaces the reference each time.
     */
    private HashSet<Contact> allContacts = new HashSet<Contact>() ;
    /**
     * groupList and groupContactLists are parallel lists, as are organizationList and
     * organizationContactLists: the set at index i holds the members of entry i, and
     * getGroupContacts and getOrganizationContacts rely on that match.
     */
    private ArrayList<Group> groupList = new ArrayList<Group>() ;
    private ArrayList<Organization> organizationList = new ArrayList<Organization>() ;
    private ArrayList<Set<Contact>> groupContactLists = new ArrayList<Set<Contact>>() ;
    private ArrayList<Set<Contact>> organizationContactLists = new ArrayList<Set<Contact>>() ;
    /**
     * Union of all group member sets, shown in the groups view when no group is selected and no
     * filter is typed.
     */
    private Set<Contact> groupContactsSet = new HashSet<Contact>() ;
    private Set<Contact> organizationContactsSet = new HashSet<Contact>() ;
    /**
     * Contacts marked in selection mode on the main screen; written to settings by id.
     */
    private HashSet<Contact> selectedContacts = new HashSet<Contact>() ;
    /**
     * Contacts ticked in the choose-contacts activity; refreshSelection trims them to the current
     * list.
     */
    private HashSet<Contact> checkedContacts = new HashSet<Contact>() ;
    /**
     * Members of the group or organization being extended; they are left out of the list and the
     * search so the chooser offers only other contacts.
     */
    private HashSet<Contact> hiddenContacts = new HashSet<Contact>() ;
    public final static Comparator<Contact> contactNameOrder = new DataContacts$2();

    public DataContacts() {
        DataManager.registerObserver(this);
        Settings.registerObserver(this);
        // One observer instance watches both the groups and the contacts database.
        DataContacts$DBObserver observer = new DataContacts$DBObserver(this);
        DataDBGroups.getInstance().registerObserver(observer);
        DataDBContacts.getInstance().registerObserver(observer);
    }

    public static Bitmap getDefaultAvatar(DataContacts$DefaultAvatar type) {
        Bitmap bmp = defaultAvatars[type.ordinal()];
        if (bmp == null) {
            int res = 0 ;
            switch(type) {
				case CONTACT : res = R.drawable.list_avatar_contact ; break ;
				case ORGANIZATION : res = R.drawable.list_avatar_organization; break;
				case GROUP : res = R.drawable.list_avatar_group;break ;
            }
            // The bitmap is a square as wide as the avatar frame, and the drawing centre is half
            // that width, so a 96-pixel frame gives centre 48.
            int size = ResourcesManager.getWidth(Settings.getAvatarFrame()) ;
            bmp = BitmapManager.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // When BitmapManager returns null nothing is cached and null is returned, so the next
            // call tries again.
            if (null != bmp) {
                DrawHelper.drawAvatar(new Canvas(bmp), ResourcesManager.getBitmap(res), ResourcesManager.getBitmap(Settings.getAvatarFrame()), 12, bmp.getWidth() >> 1, bmp.getWidth() >> 1);
                defaultAvatars[type.ordinal()] = bmp;
            }
        }
        return bmp;
    }

    /**
     * Drops selected or checked contacts that the current lists no longer hold.
     * CONTACTS_SELECTION_CHANGED is broadcast only when something was removed, because retainAll
     * returns true only on change.
     */
    private void refreshSelection() {
        boolean needEvent = false;
        // In selection mode the pool depends on the view: all visible contacts, members of any
        // group, or members of any organization.
        if (selectionMode) {
            switch (viewType) {
                case CONTACTS:
                    needEvent = selectedContacts.retainAll(allContacts) ;
                    break;
                case GROUPS:
                    needEvent = selectedContacts.retainAll(groupContactsSet) ;
                    break;
                case ORGANIZATIONS:
                    needEvent = selectedContacts.retainAll(organizationContactsSet);
                    break;
            }
        }
        if (DataManager.getActivityState() == DataManager$AState.CHOOSE_CONTACTS) {
        	needEvent |= checkedContacts.retainAll(getCurrentContacts());
        }
        if (needEvent) {
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    final void reload() {
    	// Contacts without phone numbers are left out when that setting is on or when the phone
    	// chooser is active.
    	DataDBContacts.loadContacts(Settings.isEnabled(Settings$Flag.CONTACTS_WITH_PHONES) || DataManager.getActivityState() == DataManager$AState.CHOOSE_PHONE, accounts, groups);
        allContacts = DataDBContacts.getVisibleContacts();
        
        List<Group> tmpGroups = DataDBGroups.getVisibleGroups(true, true, true, false, true);
        ArrayList<Group> tmpList = new ArrayList<Group>(tmpGroups) ;
        Collections.sort(tmpList, groupOrder);
        // New sets are assigned rather than cleared, so sets handed out earlier by
        // getCurrentContacts keep their old content.
        groupContactsSet = new TreeSet<Contact>(contactNameOrder);
        groupList = tmpList;
        Group simpleGroup = DataDBGroups.getDefaultGroup(true) ;
        // remove returns true only when the group is present, so the default group and then the
        // system group move to the end without being added when absent; the system group ends up
        // last.
        if(groupList.remove(simpleGroup)) groupList.add(simpleGroup) ;
        if(groupList.remove(DataDBGroups.getSystemGroup())) groupList.add(DataDBGroups.getSystemGroup()) ;
        groupContactLists.clear();
        for(Group group : groupList) {
            Set<Contact> groupContacts = new TreeSet<Contact>(contactNameOrder);
            DataDBGroups.fillGroupContacts(group.getKey(), groupContacts);
            // Intersecting with allContacts drops members hidden by the account, group or phone
            // filters.
            groupContacts.retainAll(allContacts);
            groupContactsSet.addAll(groupContacts);
            groupContactLists.add(groupContacts);
        }

        List<Organization> tmpOrganizations = DataDBGroups.getOrganizations(true, true);
        ArrayList<Organization> tmpOrgList = new ArrayList<Organization>(tmpOrganizations);
        
        // Keep the selected organization in the list
        if (viewType == DataContacts$ViewType.ORGANIZATIONS && (!TextUtils.isEmpty(selectedKey) || selectedOrganization != null)) {
            // In the organizations view the selected or pending organization stays listed even
            // when getOrganizations leaves it out, such as one just created by
            // selectOrganizationByName with no contacts yet; the saved key is tried first, then
            // the current selection.
            Organization org = DataDBGroups.findOrganization(selectedKey) ;
            if( org == null ) org = selectedOrganization ;
            if (org != null && !tmpOrgList.contains(org)) {
                tmpOrgList.add(org);
            }
        }
        
        Collections.sort(tmpOrgList, organizationOrder);
        organizationContactsSet = new TreeSet<Contact>(contactNameOrder);
        organizationList = tmpOrgList;
        // The system organization moves to the end when present.
        if(organizationList.remove(DataDBGroups.getSystemOrganization())) organizationList.add(DataDBGroups.getSystemOrganization()) ;
        organizationContactLists.clear() ;
        for (Organization org : organizationList) {
            Set<Contact> contacts = new TreeSet<Contact>(contactNameOrder) ;
            contacts.addAll(org.getContacts()) ;
            contacts.retainAll(allContacts) ;
            organizationContactsSet.addAll(contacts) ;
            organizationContactLists.add(contacts) ;            
        }
        // Both refresh steps run last because they read the sets built above.
        refreshSelection() ;
        refreshFilter() ;
    }
    
    /**
     * Cancels any running search, then starts a DataContacts$1 job for a non-empty filter; for an
     * empty filter it shows all visible contacts minus hidden ones at once and broadcasts
     * CONTACTS_LIST_QWERTY_FILTERED.
     */
    private void refreshFilter() {
        // A non-empty filter is searched in a background job
    	boolean qwerty = qwertyFilter.length() != 0;
        if (searchJob != null) searchJob.cancel() ;
        if (qwerty) {
            String filter = getFilter(true) ;
            HashSet<Contact> contacts ;
            // getSearchContacts may return allContacts itself, so a copy is taken whenever hidden
            // contacts must be removed; removing them from the shared set would drop them from the
            // model.
            if (hiddenContacts.isEmpty()) {
            	contacts = getSearchContacts();
            } else {
            	contacts = new HashSet<Contact>(getSearchContacts()) ;
            }
            if(!hiddenContacts.isEmpty()){
                contacts.removeAll(hiddenContacts);
            }
            // The job receives the lower-cased filter, which publishResults compares with
            // getFilter(true).
            searchJob = new DataContacts$1(this, searchJobId, false, filter, contacts);
            
            searchJob.start();
        }else{
        	// Clearing searchJob makes any result still in flight fail the check in
        	// publishResults.
        	searchJob = null ;
            searchResults.clear() ;
            visibleContacts.clear();
            visibleContacts.addAll(allContacts) ;
            if(!hiddenContacts.isEmpty()) visibleContacts.removeAll(hiddenContacts);
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_LIST_QWERTY_FILTERED, null);            
        }
    }

    /**
     * Resolves the pending settings lists into live objects, but only once both databases are
     * loaded; before that it does nothing and returns false. Matched entries leave the pending
     * lists and unmatched ones wait for a later call. The result is true when an account or group
     * filter grew, telling the caller to reload.
     */
    final boolean loadPendingAccounts() {
        boolean needReload = false;
        if (DataDBContacts.getInstance().isLoaded() && DataDBGroups.getInstance().isLoaded()) {
            Iterator<Pair<String, String>> i;
            for (i = pendingAccounts.iterator(); i.hasNext();) {
                Pair<String, String> t = i.next();
                ContactAccount account = DataDBContacts.findAccount(t.first, t.second);
                if (!(account == null)) {
                    accounts.add(account);
                    i.remove();
                    needReload = true;
                }
            }
            for (i = pendingUnknownAccounts.iterator(); i.hasNext();) {
                Pair<String, String> t = i.next();
                ContactAccount account = DataDBContacts.findAccount(t.first, t.second);
                if (!(account == null)) {
                    unknownAccounts.add(account);
                    i.remove();
                    needReload = true;
                }
            }
            List<Group> tmpGroups = getGroups(false, true, true, false);
            for (Iterator<Pair<String, Pair<String, String>>> i2 = pendingGroups.iterator(); i2.hasNext();) {
                Pair<String, Pair<String, String>> t = i2.next();
                for (Group group : tmpGroups) {
                    // Groups already in the filter are skipped, and the first group matching key,
                    // account type and account name consumes the pending entry.
                    if (groups.contains(group)) continue;
                    if (TextUtils.equals(t.first, group.getKey()) && TextUtils.equals(t.second.first, group.getAccountType()) && TextUtils.equals(t.second.second, group.getAccountName())) {
                        groups.add(group);
                        i2.remove();
                        needReload = true;
                        break;
                    }
                }
            }
            // Stored ids replace the whole selection, and ids with no contact are dropped; this
            // alone does not request a reload.
            if(!pendingContactIds.isEmpty()){
                selectedContacts.clear() ;
                for(Long id : pendingContactIds){
                    Contact c = DataDBContacts.findContact(id.longValue()) ;
                    if (c != null){
                        selectedContacts.add(c) ;
                    }
                }
                pendingContactIds.clear() ;
            }
        }
        return needReload;
    }

    /**
     * Pushes the current search settings into ContactsHelper; runs when the class becomes ready,
     * after a restore, and on FLAGS or CONTACTS settings changes.
     */
    private void rebuildSearchIndex() {
    	ContactsHelper.setSearchOptions(
			Settings.getSearchMode(), 
			Settings.getSearchLanguage(), 
			Settings.getSortOrder(), 
			Settings.getDisplayOrder(),
			Settings.getSearchLayout(), 
			Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_FIRST_LETTER), 
			Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_ADVANCED));       
    }

    /**
     * The lower-cased form is what searches use and what publishResults compares.
     */
    public String getFilter(boolean lower) {
        return lower ? qwertyFilter.toLowerCase() : qwertyFilter;
    }

    /**
     * idx indexes groupedContacts, so loadGroupedContacts must have filled it first; names come
     * out in contactNameOrder.
     */
    public List<String> getContactNames(int idx) {
        List<String> temp = new ArrayList<String>();
        for (Contact contact : groupedContacts.get(idx).second) {
            temp.add(contact.getName(Settings.getDisplayOrder()));
        }
        return temp;
    }

    public List<Group> getGroups(boolean readable, boolean account, boolean custom, boolean function) {
        ArrayList<Group> tmpList = new ArrayList<Group>(DataDBGroups.getGroups(readable, account, custom, false, function));
        Collections.sort(tmpList, groupOrder);
        return tmpList;
    }

    /**
     * cats lists positions within the group's name-sorted members, and null takes all of them; for
     * members [A, B, C] and cats [0, 2], faces for A and C are appended in that order.
     */
    public DataFavorites$GroupFaces buildGroupFaces(int idx, List<Integer> cats) {
        Pair<String, Set<Contact>> group = groupedContacts.get(idx);
        int pos = 0;
        DataFavorites$GroupFaces groupFaces = new DataFavorites$GroupFaces(DataManager.getFavorites());
        groupFaces.setCaption(group.first);
        for (Contact contact : group.second) {
            if (cats == null || cats.contains(pos)) {
                groupFaces.setFaceAt(groupFaces.getFaceCount(), new DataFavorites$GroupFaces$Face(groupFaces, contact), false, true);
            }
            pos++;
        }
        return groupFaces;
    }

    /**
     * Acts only when a group or organization is selected: its members become hidden so the
     * multi-choice chooser lists only contacts that could be added. With nothing selected, the
     * chooser is not started.
     */
    public void chooseContacts(Activity activity, int requestCode) {
        hiddenContacts.clear() ;
        if(selectedGroup != null){
            hiddenContacts.addAll(getGroupContacts(selectedGroup)) ;
        }else if(selectedOrganization != null){
            hiddenContacts.addAll(getOrganizationContacts(selectedOrganization)) ;
        }else{
            return ;
        }
        Intent intent = new Intent(activity, ChooseContactActivity.class);
        intent.putExtra("multiple_choose", true);
        AppHelper.startActivityForResult(activity, intent, requestCode);
    }

    public void openContact(Context context, Contact c) {
        if (null != c) {
            DataManager.setRestoreOnStart(false);
            DataDBContacts.openContact(context, c);
        }
    }

    @Override
    public void onDefaultRestore() {
    }

    /**
     * Writes the view, selection key, filter, account and group filters and selected contact ids
     * under indexed keys that readSettings reads back. CF_VTD holds a group key or an organization
     * name and is omitted when nothing is selected.
     */
    @Override
    public void writeSettings(SharedPreferences.Editor editor) {
        editor.putInt("CF_VT", viewType.ordinal());
        String selectedName = null;
        if(selectedGroup != null){
            selectedName = selectedGroup.getKey() ;
        }else if(selectedOrganization != null){
            selectedName = selectedOrganization.getName() ;
        }
        if(selectedName != null) editor.putString("CF_VTD", selectedName);
        editor.putString("CF_QF", this.qwertyFilter);
        int n = this.accounts.size();
        editor.putInt("CF_ACC_CNT", n);
        for (int i = 0; i < n; ++i) {
            String prefix = "CF_ACC_" + i;
            editor.putString(prefix + "T", this.accounts.get(i).getType());
            editor.putString(prefix + "N", this.accounts.get(i).getName());
        }
        int unknownCount = unknownAccounts.size() ;
        editor.putInt("CF_GR_UNK_CNT", unknownCount);
        for (int i = 0; i < unknownCount; ++i) {
            String prefix = "CF_GR_UNK_" + i;
            editor.putString(prefix + "T", unknownAccounts.get(i).getType());
            editor.putString(prefix + "N", unknownAccounts.get(i).getName());
        }
        int count = groups.size();
        editor.putInt("CF_GR_CNT", count);
        for (int i = 0; i < count; ++i) {
            Group group = groups.get(i);
            // Group entries use CF_GR plus the index, such as CF_GR0T, which stays apart from
            // unknown-account keys such as CF_GR_UNK_0T.
            String prefix = "CF_GR" + i;
            editor.putString(prefix + "T", group.getAccountType());
            editor.putString(prefix + "N", group.getAccountName());
            editor.putString(prefix + "GN", group.getKey());
        }
        editor.putBoolean("CF_S_M", selectionMode) ;
        int contactCount = selectedContacts.size() ;
        editor.putInt("CF_S_CC", contactCount) ;
        // Ids go to CF_S_C_0 onward in the set's iteration order; on read only the count and the
        // ids matter.
        int i = 0 ;
        for(Contact contact : selectedContacts){
            editor.putLong("CF_S_C_" + i, contact.getId()) ;
            ++i ;
        }
    }

    /**
     * Saved accounts, unknown accounts and groups are only queued in the pending lists, since the
     * databases may not be loaded yet, and loadPendingAccounts turns them into objects later. Each
     * live list is cleared only when a non-zero count was stored.
     */
    @Override
    public void readSettings(SharedPreferences prefs) {
        // The view type is read back as an ordinal into DataContacts$ViewType.values().
        viewType = DataContacts$ViewType.values()[prefs.getInt("CF_VT", viewType.ordinal())];
        selectedKey = prefs.getString("CF_VTD", null);
        int n = prefs.getInt("CF_ACC_CNT", 0);
        if (n != 0) {
            accounts.clear();
            for (int i = 0; i < n; ++i) {
                String prefix = "CF_ACC_" + i;
                String key = prefs.getString(prefix + "T", "");
                String name = prefs.getString(prefix + "N", "");
                pendingAccounts.add(Pair.create(key, name));
            }
        }
        n = prefs.getInt("CF_GR_UNK_CNT", 0);
        if (n != 0) {
            unknownAccounts.clear();
            for (int i = 0; i < n; ++i) {
                String prefix = "CF_GR_UNK_" + i;
                String key = prefs.getString(prefix + "T", "");
                String name = prefs.getString(prefix + "N", "");
                pendingUnknownAccounts.add(Pair.create(key, name));
            }
        }
        n = prefs.getInt("CF_GR_CNT", 0);
        if (n != 0) {
            groups.clear();
            for (int i = 0; i < n; ++i) {
                String prefix = "CF_GR" + i;
                String accountKey = prefs.getString(prefix + "T", "");
                String accountName = prefs.getString(prefix + "N", "");
                String gKey = prefs.getString(prefix + "GN", "");
                pendingGroups.add(Pair.create(gKey, Pair.create(accountKey, accountName)));
            }
        }
        selectionMode = prefs.getBoolean("CF_S_M", false) ;
        int contactCount = prefs.getInt("CF_S_CC",0) ;
        pendingContactIds.clear() ;
        for(int i=0;i<contactCount;++i){
            // A missing id entry reads as 0.
            pendingContactIds.add(prefs.getLong("CF_S_C_"+i, 0)) ;
        }
        // Tries to select the saved group or organization straight away; restoreSelectedKey clears
        // the key whether or not it succeeds.
        restoreSelectedKey();
    }

    /**
     * Keeps the caller's list itself, marks preferences for saving and broadcasts
     * CONTACTS_LIST_FILTERED, which update answers with reload.
     */
    public void setAccounts(ArrayList<ContactAccount> data) {
        accounts = data;
        DataPreferences.markDirty();
        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_LIST_FILTERED, false);
    }

    @Override
    public void collectItems(List<String> preferencesItems, List<String> backupItems) {
    }

    /**
     * Acts only on a real change: it broadcasts the new mode, refreshes tooltips and increments
     * DataManager.stateChangeCount.
     */
    public void setMode(DataContacts$Mode mode, boolean updateList) {
        if (this.mode != mode) {
            this.mode = mode;
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_MODE_CHANGED, updateList);
            DataManager.updateTooltips() ;
            DataManager.stateChangeCount++ ;
        }
    }

    public void setViewType(DataContacts$ViewType viewType, boolean updateList) {
        // Also runs when the view stays the same but a group, organization or pending key is set;
        // this is how onBackPressed leaves a selected group or organization. The mode always
        // returns to NORMAL.
        if (this.viewType != viewType || selectedKey != null || selectedGroup != null || selectedOrganization != null) {
            this.viewType = viewType;
            selectedGroup = null ;
            selectedOrganization = null ;
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_VIEW_TYPE_CHANGED, updateList);
        }
        setMode(DataContacts$Mode.NORMAL, updateList);
    }

    public void toggleCheckedContact(Contact contact) {
        if (contact != null) {
            // remove returns false when the contact was not checked, so one call either adds or
            // removes.
            if (!checkedContacts.remove(contact)) checkedContacts.add(contact);
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    public void toggleGroupSelection(Group group) {
        if (group != null) {
            Set<Contact> contacts = getGroupContacts(group) ;
            // addAll returns false only when every member is already selected, and then all are
            // removed; with members {A, B} and selection {A}, the call adds B instead.
            if (!selectedContacts.addAll(contacts)) selectedContacts.removeAll(contacts) ;
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    public void renameGroup(Group group, String name) {
        // A pending key naming this group follows the rename so restoreSelectedKey can still find
        // it.
        if (TextUtils.equals(group.getKey(), selectedKey)) {
          selectedKey = name;
        }
        DataDBGroups.renameGroup(group.getKey(), name) ;
    }
    
    public void addContactsToGroup(Group group, Set<Contact> contacts){
        if(group != null && !contacts.isEmpty()){
            DataDBGroups.addContactsToGroup(contacts, group.getKey()) ;
        }
    }

    public void toggleOrganizationSelection(Organization org) {
        if (org != null) {
            Set<Contact> contacts = getOrganizationContacts(org) ;
            if (!selectedContacts.addAll(contacts)) selectedContacts.removeAll(contacts) ;
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    /**
     * An organization without contacts is deleted, and a new one with the new name is created and
     * selected; otherwise its contacts are moved to the new name. Renaming the selected
     * organization stores the new name as the pending key so it is selected again.
     */
    public void renameOrganization(Organization org, String name) {
        if (org == selectedOrganization) {
            selectedKey = name;
        }
        if (org.getContacts().size() == 0) {
            DataDBGroups.deleteOrganization(org);
            selectOrganizationByName(name);
        } else {
            DataDBGroups.setOrganization(org.getContacts(), name);
        }
    }

    public void setSelectionMode(boolean mode, boolean updateList) {
        if (selectionMode != mode) {
            selectionMode = mode;
            // Entering selection mode starts from an empty selection; leaving it keeps the
            // selected contacts.
            if(selectionMode) selectedContacts.clear();
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_MODE, updateList);
        }
    }

    /**
     * Selects the group with that key or the organization with that name in the current view and
     * broadcasts a view change. It returns false in the contacts view, when nothing matches, or
     * when the match is already selected.
     */
    public boolean selectByName(String name) {
        switch(viewType){
            case GROUPS:
                for(Group group : groupList){
                    if(selectedGroup != group && TextUtils.equals(group.getKey(), name)){
                        selectedGroup = group ;
                        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_VIEW_TYPE_CHANGED, true);
                        return true ;
                    }
                }
                break ;
            case ORGANIZATIONS:
                for(Organization org : organizationList){
                    if(selectedOrganization != org && TextUtils.equals(org.getName(), name)){
                        selectedOrganization = org ;
                        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_VIEW_TYPE_CHANGED, true);
                        return true ;
                    }                    
                }
                break ;
            case CONTACTS:
                break;
        }
        return false ;
    }
    
    /**
     * Adds to the selected group by key or to the selected organization; false when neither is
     * selected or the request is rejected as empty.
     */
    public boolean addContactsToCurrent(Set<Contact> contacts){
        if( selectedGroup != null){
            return addContactsToGroupName(contacts, selectedGroup.getKey()) ;
        }else if( selectedOrganization != null){
            return addContactsToOrganization(contacts, selectedOrganization) ;
        }
        return false ;
    }
    
    public boolean addContactsToGroupName(Set<Contact> contacts, String groupName) {
        if (!contacts.isEmpty() && !TextUtils.isEmpty(groupName)) {
            DataDBGroups.addContactsToGroupByName(contacts, groupName) ;
            return true ;
        }
        return false;
    }
    
    public boolean addContactsToOrganization(Set<Contact> contacts, Organization org){
        if (!contacts.isEmpty() && org != null){
            DataDBGroups.setOrganization(contacts, org.getName()) ;
            return true ;
        }
        return false ;
    }

    public void setUnknownAccounts(ArrayList<ContactAccount> data) {
        unknownAccounts = data;
        DataPreferences.markDirty();
        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_LIST_FILTERED, false);
    }

    public void removeContactsFromGroups(Set<Contact> contacts) {
        if(!contacts.isEmpty()){
            DataDBGroups.removeFromGroups(contacts) ;
        }
    }

    public void toggleSelectedContact(Contact contact) {
        if(contact != null){
            if (!selectedContacts.remove(contact)) selectedContacts.add(contact);
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
        }
    }

    @Override
    public void setReady(boolean isReady) {
        // The search options are set before reload so a search started by reload uses them.
        if(isReady) {
            rebuildSearchIndex();
            reload() ;
        }
    }
    /**
     * Undoes one step per press, in this order: leave a non-normal mode, clear the filter when the
     * clear-by-back setting is on, then on the main screen leave selection mode or the selected
     * group or organization. false means nothing was undone.
     */
    public boolean onBackPressed() {
        if (mode != DataContacts$Mode.NORMAL) {
            setMode(DataContacts$Mode.NORMAL, true);
            return true;
        } else if (getFilter(false).length() != 0 && Settings.isEnabled(Settings$Flag.CONTACTS_CLEAR_BY_BACK)) {
            setQwertyFilter(null);
            return true;
        }
        if(DataManager.getActivityState() == DataManager$AState.MAIN) {
        	if (selectionMode) {
        		setSelectionMode(false, true) ;
        		return true ;
        	} else if (selectedGroup != null) {
        		// setViewType with the unchanged view clears the selected group or organization.
        		setViewType(viewType, true) ;
        		return true ;
        	} else if (selectedOrganization != null) {
        		setViewType(viewType, true) ;
        		return true ;
        	}
        }
        return false;
    }

    public boolean setQwertyFilter(String filter) {
        // null counts as the empty filter; only a real change broadcasts and refreshes the list,
        // and the return value reports whether that happened.
        if (filter == null) filter = "";
        if (!this.qwertyFilter.equals(filter)) {
            this.qwertyFilter = filter;
            DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_QWERTYFILTER_CHANGED, null);
            refreshFilter();
            return true;
        }
        return false;
    }

    public boolean isGroupSelected(Group group) {
        Set<Contact> contacts = getGroupContacts(group) ;
        // An empty or unknown group never counts as selected; otherwise every member must be
        // selected.
        return contacts.isEmpty() ? false : selectedContacts.containsAll(contacts) ;
    }
    
    public boolean isOrganizationSelected(Organization org){
        Set<Contact> contacts = getOrganizationContacts(org) ;
        return contacts.isEmpty() ? false : selectedContacts.containsAll(contacts) ;
    }
    
    public int countSelectedInGroup(Group group){
    	int count = 0;
    	for (Contact contact : getGroupContacts(group)) {
    		if(selectedContacts.contains(contact)){
    			++count ;
    		}
    	}
    	return count ;
    }
    
    public int countSelectedInOrganization(Organization org){
    	int count = 0;
    	for (Contact contact : getOrganizationContacts(org)) {
    		if(selectedContacts.contains(contact)){
    			++count ;
    		}
    	}
    	return count ;
    }

    public void setSelectedName(String name) {
        // Outside selection mode the new group's name becomes the pending key, so when the groups
        // database reports the added group, the observer's restoreSelectedKey selects it.
        if(!selectionMode) selectedKey = name;
        DataDBGroups.createGroup(null, name);
    }

    public void setGroups(ArrayList<Group> list) {
        groups = list;
        DataPreferences.markDirty();
        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_LIST_FILTERED, false);
    }

    public void deleteContacts(Set<Contact> contacts) {
        if(!contacts.isEmpty()){
            DataDBContacts.deleteContacts(contacts);
        }
    }

    public void deleteContact(Contact contact) {
        if(contact != null){
            DataDBContacts.deleteContact(contact) ;
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public Set<Contact> getGroupContacts(Group group) {
        // Maps the group to its member set through the parallel lists built by reload; a listed
        // group gets its live set, and any other group gets a fresh empty set.
        int position = groupList.indexOf(group) ;
        return position == -1 ? new HashSet<Contact>() : groupContactLists.get(position) ;
    }
    
    public Set<Contact> getOrganizationContacts(Organization org) {
        int position = organizationList.indexOf(org) ;
        return position == -1 ? new HashSet<Contact>() : organizationContactLists.get(position);
    }

    /**
     * After creating the organization it clears the filter, sets the pending key and reloads;
     * reload keeps the new organization listed through that key, and restoreSelectedKey then
     * selects it. Nothing changes when createOrganization returns null.
     */
    public Organization selectOrganizationByName(String name) {
        Organization result = DataDBGroups.createOrganization(name) ;
        if (result != null) {
            setQwertyFilter(null) ;
            selectedKey = name ;
            reload() ;
            restoreSelectedKey();            
        }
        return result ;
    }
    
    public void toggleSelectAllChecked(){
        // Compares sizes only: when the checked count differs from the size of the current list,
        // all current contacts are checked; otherwise every check is cleared.
        if(getCheckedContacts().size() != getCurrentContacts().size()){
            checkedContacts.addAll(getCurrentContacts());
        }else{
            checkedContacts.clear() ;
        }
        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
    }

    public void toggleSelectAllSelected(){
        // Same size rule as toggleSelectAllChecked, applied to the selection.
        if(getSelectedContacts().size() != getCurrentContacts().size()){
            selectedContacts.addAll(getCurrentContacts()) ;
        }else{
            selectedContacts.clear() ;
        }
        DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_SELECTION_CHANGED, null);
    }

    public boolean isRemovableGroup(Group group) {
        // Identity comparison: only the system group is reported as not removable.
        return group != DataDBGroups.getSystemGroup() ;
    }
    public boolean isRemovableOrganization(Organization org) {
        return org != DataDBGroups.getSystemOrganization() ;
    }
    public HashSet<Contact> getSelectedContacts(){
        return selectedContacts ;
    }
    public boolean isEditableGroup(Group group) {
        return group != DataDBGroups.getSystemGroup() ;
    }

    public boolean isEditableOrganization(Organization org) {
        return org != DataDBGroups.getSystemOrganization() ;
    }
    public HashSet<Contact> getCheckedContacts(){
        return checkedContacts ;
    }
    public void deleteGroup(Group group) {
        DataDBGroups.deleteGroup(group.getKey()) ;
    }

    public void deleteOrganization(Organization org) {
        DataDBGroups.deleteOrganization(org) ;
    }

    public DataContacts$Mode getMode() {
        return mode;
    }

    /**
     * Only the groups and organizations views can resolve the pending key, and only once the
     * groups database is loaded; in every case the key is cleared before returning, so it is tried
     * once. Returns true when a new group or organization was selected.
     */
    public boolean restoreSelectedKey() {
        switch(viewType){
            case GROUPS:
                if(DataDBGroups.getInstance().isLoaded() && selectByName(selectedKey)){
                    selectedKey = null ;
                    return true ;
                }
                break ;
            case ORGANIZATIONS:
                if(DataDBGroups.getInstance().isLoaded() && selectByName(selectedKey)){
                    selectedKey = null ;
                    return true ;
                }
                break ;
            case CONTACTS:
                break;
        }
        selectedKey = null ;
        return false;
    }

    public DataContacts$ViewType getViewType() {
        return viewType;
    }

    public Group getSelectedGroup() {
        return selectedGroup ;
    }
    public Organization getSelectedOrganization() {
        return selectedOrganization ;
    }

    public List<ContactAccount> getAccountsSorted() {
        // Returns a sorted copy of the database's account list.
        ArrayList<ContactAccount> list = new ArrayList<ContactAccount>(DataDBContacts.getAccounts()) ;
        Collections.sort(list, accountOrder);
        return list ;
    }
    
    public List<Pair<String, Set<Contact>>> getGroupedContacts() {
        return groupedContacts;
    }

    public ArrayList<ContactAccount> getAccounts() {
        return accounts;
    }

    public ArrayList<ContactAccount> getUnknownAccounts() {
        return unknownAccounts;
    }

    public ArrayList<Group> getGroupsSelected() {
        return groups;
    }
    public ArrayList<Group> getGroupList(){
        return groupList;
    }
    public ArrayList<Organization> getOrganizationList(){
        return organizationList;
    }

    public boolean hasGroups() {
        return DataDBGroups.getInstance().isLoaded() ;
    }

    /**
     * Rebuilds groupedContacts from readable custom groups in groupOrder; unlike reload, it does
     * not intersect members with the visible contacts. Returns false when there is no such group.
     */
    public boolean loadGroupedContacts() {
        groupedContacts.clear();
        List<Group> list = getGroups(true, false, true, false);
        for (Group group : list) {
            Set<Contact> set = new TreeSet<Contact>(contactNameOrder);
            DataDBGroups.fillGroupContacts(group.getKey(), set);
            groupedContacts.add(Pair.create(group.getTitle(), set));
        }
        return !groupedContacts.isEmpty();
    }

    @Override
    public void update(Observable observable, Object obj) { 
        if (observable instanceof DataManager) {
            DataManager$UpdateType updateType = (DataManager$UpdateType) obj;
            switch (updateType) {
                // On an activity change, mode and filter are reset and the lists reload. Checked
                // and hidden contacts survive only into the choose-contacts activity, where
                // chooseContacts has just filled hiddenContacts.
                case STATE_ACTIVITY: {
                    setMode(DataContacts$Mode.NORMAL, false);
                    setQwertyFilter(null);
                    reload();
                    if (DataManager.getActivityState() != DataManager$AState.CHOOSE_CONTACTS) {
                        checkedContacts.clear();
                        hiddenContacts.clear();
                    }
                    break;
                }
                case STATE: {
                    DataManager.getState();
                    // A general state update leaves selection mode without refreshing the list.
                    setSelectionMode(false, false);
                    break;
                }
                case CONTACTS_DEFAULTS: {
                	setMode(DataContacts$Mode.NORMAL, false);
                    DataContacts$ViewType vt = Settings.getDefaultContactsView() ;
                    // LAST_SCREEN keeps the current view, and selection mode also blocks the
                    // switch.
                    if (vt != DataContacts$ViewType.LAST_SCREEN && !isSelectionMode()) setViewType(vt, false);
                    setQwertyFilter(null);
                    break;
                }
                case CONTACTS_LIST_FILTERED: {
                	reload();
                    break;
                }
                case SKIN_UPDATED: {
                	// Cached placeholders are recycled and cleared so getDefaultAvatar redraws
                	// them at the new frame size.
                	getAvatarManager().setAvatarSize(Settings.getAvatarFrame(), true);
                    for (int i = 0; i < defaultAvatars.length; ++i) {
                        BitmapManager.recycle(defaultAvatars[i]);
                        defaultAvatars[i] = null;
                    }
                    break;
                }
            }
        } else if (observable instanceof Settings) {
            Settings$UpdateType updateType = (Settings$UpdateType) obj;
            switch (updateType) {
                case FLAGS: 
                case CONTACTS: {
                    rebuildSearchIndex() ;
                    reload() ;
                    // This broadcast returns to update as CONTACTS_LIST_FILTERED, which reloads
                    // again.
                    DataManager.notifyUpdate(DataManager$UpdateType.CONTACTS_LIST_FILTERED, false);
                    break;
                }
            }
        }
    }
    
    //--------------------Contact Search---------------------
    public HashSet<Contact> getSearchContacts() {
    	// When searching hidden contacts is enabled, the search covers every contact in the
    	// database instead of only the visible ones.
    	return Settings.isEnabled(Settings$Flag.CONTACTS_SEARCH_IN_HIDED_CONTACTS) ? DataDBContacts.getAllContacts() : allContacts;
    }
    /**
     * The search allowed to publish; null while the filter is empty.
     */
    AsyncJob<TreeSet<ContactsHelper$SearchResult>> searchJob ;
    public Set<Contact> getCurrentContacts() {
        // On the main screen, the groups and organizations views without a selection show the
        // union of all member sets, or visibleContacts once a filter is typed; with a selection
        // they show that member set. Every other case, including other activities, returns
        // visibleContacts.
        if (DataManager.getActivityState() == DataManager$AState.MAIN) {
            switch (viewType) {
                case CONTACTS:
                    break;
                case GROUPS:
                    return selectedGroup == null ? TextUtils.isEmpty(getFilter(false)) ? groupContactsSet : visibleContacts : getGroupContacts(selectedGroup);
                case ORGANIZATIONS:
                    return selectedOrganization == null ? TextUtils.isEmpty(getFilter(false)) ? organizationContactsSet : visibleContacts : getOrganizationContacts(selectedOrganization);
            }
        }
        return visibleContacts;
    }

    /**
     * Get search results
     */
	public final Set<ContactsHelper$SearchResult> getSearchResults() {
		return searchResults;
	}

	// ----------------------Backup/Restore Client---------------------------------
	@Override
	public void beforeRestore() {
		// Resolved and pending filters and selections are all emptied, so only what the restored
		// settings queue takes effect.
		accounts.clear();
		pendingAccounts.clear();
		groups.clear();
		pendingGroups.clear();
		unknownAccounts.clear();
		pendingUnknownAccounts.clear();
		selectedContacts.clear();
		pendingContactIds.clear();
	}

	@Override
	public void afterRestore() {
		// Resolves what readSettings queued, then reapplies the search options and avatar size
		// from the restored settings.
		loadPendingAccounts();
		rebuildSearchIndex();
		getAvatarManager().setAvatarSize(Settings.getAvatarFrame(),false);
	}

	// --------------------------Statics----------------------
    public static final Comparator<ContactAccount> accountOrder = new DataContacts$3();

    /**
     * groupOrder uses accountOrder, which is declared earlier and so is set first.
     */
    public static final Comparator<Group> groupOrder = new DataContacts$4();
    public static final Comparator<Organization> organizationOrder = new DataContacts$5();

    public static ContactsAvatarManager getAvatarManager() {
        // Created on first use with the current avatar frame.
        if (avatarManager == null) avatarManager = new ContactsAvatarManager(8, Settings.getAvatarFrame(), "list");
        return avatarManager;
    }
    
}
