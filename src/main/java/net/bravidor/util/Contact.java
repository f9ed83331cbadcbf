/*
 * Holds one contact's identity, its name collation keys and its data items, with one list for each
 * DataKind. addData keeps each list in isBefore order and free of same-content duplicates, and
 * within this class a slot is either null or a non-empty list. Display and sort lookups share one
 * fallback chain: the primary nickname, then the primary structured name, then the plain display
 * name held in nameKey. findPrimaryName caches its choice in primaryIndex. setDisplayName,
 * copyFrom and the removal paths reset that cache to -1. Only nameKey is written out as text when
 * serialized, and altNameKey is rebuilt lazily.
 */
package net.bravidor.util;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import net.bravidor.calllog.ContactRepository;
import net.bravidor.calllog.GroupLoader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.CollationKey;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public final class Contact implements Serializable {
    /**
     * Collation key of the display name with pinyin initials added by T9Matcher. getSortKey builds
     * it lazily, and setDisplayName rebuilds it when the name changes.
     */
    private transient CollationKey altNameKey = null;
    /**
     * Collation key of the display name. Its source string is what getNameSource returns and what
     * findPrimaryName matches name entries against.
     */
    private transient CollationKey nameKey;
    private String sourceUri = "";
    private String lookupKey = "";
    private long contactId;
    private boolean starred;
    private long photoId;
    /**
     * One list per DataKind, indexed by ordinal. The array is an unchecked generic array, so each
     * slot must hold only items of that kind for the casts in the getters to hold.
     */
    private ArrayList<DataItem>[] dataLists = new ArrayList[DataKind.values().length];
    /**
     * Position in the NAME list chosen by findPrimaryName. -1 means the position must be chosen
     * again.
     */
    private int primaryIndex;
    /**
     * Null until hasPhoto first runs, then holds the cached answer. Nothing in this class clears
     * it.
     */
    private Boolean hasPhotoCache;

    /** Kinds shown under the name of a contact with a structured name, and of one without. */
    public static final DataKind[] SUPPLEMENT_WITH_NAME = {DataKind.ORGANIZATION};
    public static final DataKind[] SUPPLEMENT_WITHOUT_NAME = {DataKind.ORGANIZATION, DataKind.PHONE, DataKind.EMAIL};

    public Contact(long contactId) {
        this.contactId = contactId;
    }

    /**
     * True for the orders declared after DEFAULT_NAME in NameDisplayOrder, because the test
     * compares ordinals. Those orders try the nickname first in getDisplayName and getSortKey.
     */
    public static boolean usesNicknameName(NameDisplayOrder displayOrder) {
        boolean flag = true;
        if (displayOrder.ordinal() <= NameDisplayOrder.DEFAULT_NAME.ordinal()) {
            flag = false;
        }
        return flag;
    }

    private NameItem findPrimaryName() {
        ArrayList<DataItem> nameEntries = getDataList(DataKind.NAME);
        // Returns null when the contact has no name entries.
        if (nameEntries == null) {
            return null;
        }
        // The index is recomputed only when the cache is -1. Scanning from the end, the first
        // entry that matches the display name is taken, and a later match replaces it only when it
        // has a greater account type. With no match, index 0 stays. Example: entries 2 and 1
        // match, with types 3 and 5. Entry 2 is taken first, then entry 1 wins because 5 > 3.
        if (primaryIndex == -1) {
            primaryIndex = 0;
            for (int i = nameEntries.size() - 1; i >= 0; i--) {
                NameItem nameItem = (NameItem) nameEntries.get(i);
                if (nameItem.matchesQuery(nameKey.getSourceString()) && (primaryIndex == 0 || nameItem.getAccountType() > nameEntries.get(primaryIndex).getAccountType())) {
                    primaryIndex = i;
                }
            }
        }
        return (NameItem) nameEntries.get(primaryIndex);
    }

    public int countData(DataKind kind) {
        ArrayList<DataItem> dataArray = dataLists[kind.ordinal()];
        return dataArray == null ? 0 : dataArray.size();
    }

    /**
     * Returns the position of the last item whose data id equals id, or -1 when none matches or
     * the kind has no list. The do-while decrements before each test, so a scan that reaches -1
     * ends there and returns -1.
     */
    public int indexOfData(DataKind kind, long id) {
        ArrayList<DataItem> dataArray = getDataList(kind);
        if (dataArray != null) {
            int count = dataArray.size();
            do {
                count--;
                if (count < 0) {
                    break;
                }
            } while (dataArray.get(count).getDataId() != id);
            return count;
        }
        return -1;
    }

    /**
     * A primary phone wins over displayMode. The mode decides only when findPrimaryDataIndex finds
     * none, which happens when there are no phones or several phones with none flagged.
     */
    public int findPhoneIndex(PhoneDisplayMode displayMode) {
        int primary = findPrimaryDataIndex(DataKind.PHONE);
        if (primary != -1) {
            return primary;
        }
        ArrayList<DataItem> phoneNumbers;
        switch (displayMode) {
            case FIRST:
                // addData and the removal methods never leave an empty list in a slot, so 0 is a
                // valid index whenever the list exists.
                if (getDataList(DataKind.PHONE) == null) {
                    return -1;
                }
                return 0;
            case MOBILE_OR_FIRST:
                phoneNumbers = getDataList(DataKind.PHONE);
                if (phoneNumbers == null) {
                    return -1;
                }
                // Scans from the end, so the highest index with the mobile subtype is returned.
                for (int count = phoneNumbers.size() - 1; count >= 0; count--) {
                    if (phoneNumbers.get(count).getSubType() == Phone.TYPE_MOBILE) {
                        return count;
                    }
                }
                // When no phone is mobile, the first phone is used.
                return 0;
            case MOBILE:
                phoneNumbers = getDataList(DataKind.PHONE);
                if (phoneNumbers == null) {
                    return -1;
                }
                // Returns the index only when exactly one item has the mobile subtype, otherwise -1.
                int mobileNumber = -1;
                for (int i = phoneNumbers.size() - 1; i >= 0; i--) {
                    if (phoneNumbers.get(i).getSubType() == Phone.TYPE_MOBILE) {
                        if (mobileNumber != -1) {
                            // More than one mobile number: none is picked
                            return -1;
                        }
                        mobileNumber = i;
                    }
                }
                // Also -1 when no phone has the mobile subtype.
                return mobileNumber;
            default:
                return -1;
        }
    }

    public long getId() {
        return this.contactId;
    }

    /**
     * Callers must pass a PhoneItem or null, since any other item fails the cast. Returns the
     * normalized number, not the formatted one that getDataDisplayValue shows.
     */
    public String getDataText(DataItem data) {
        return data == null ? "" : ((PhoneItem) data).getNormalizedNumber();
    }

    public String getOrganizationDisplay(NameDisplayOrder order, boolean useShortFormat) {
        String displayName;
        OrganizationItem organization = (OrganizationItem) getPrimaryData(DataKind.ORGANIZATION);
        if (null == organization) {
            displayName = "";
        } else {
            // Tells buildDisplayName whether the organization's primary name is the same text as
            // the contact's display name for this order. With no primary organization the result
            // is "".
            displayName = organization.buildDisplayName(TextUtils.equals(organization.getPrimaryName(), getDisplayName(order)), useShortFormat);
        }
        return displayName;
    }

    /**
     * The primary value of the first of the kinds that has one other than the shown name, or "".
     */
    public String getSupplementaryText(String name, DataKind[] kinds) {
        // Example: with SUPPLEMENT_WITHOUT_NAME and a company name equal to the shown name, the
        // organization is skipped and the primary phone's formatted number is returned. A kind
        // with several items and none flagged primary gives "" and is passed over.
        for (DataKind kind : kinds) {
            String value = getDataDisplayValue(kind, getPrimaryData(kind));
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, name)) {
                return value;
            }
        }
        return "";
    }

    public String getDataDisplayValue(DataKind kind, DataItem data) {
        if (data == null) {
            return "";
        }
        // Phones show their formatted number, organizations show their name built with both flags
        // off, and other kinds show their raw value.
        switch (kind) {
            case PHONE:
                return ((PhoneItem) data).getFormattedNumber();
            case ORGANIZATION:
                return ((OrganizationItem) data).buildDisplayName(false, false);
            default:
                return data.getValue();
        }
    }

    public void setPhotoId(long id) {
        this.photoId = id;
    }

    public void setLookupKey(String key) {
        this.lookupKey = key;
    }

    /**
     * Copies identity, URI, name keys, the star flag and the photo id, but not the data lists or
     * the photo cache. The nameKey and altNameKey objects are shared with the source. primaryIndex
     * is reset because the name that entries match against may have changed. A null source changes
     * nothing.
     */
    public void copyFrom(Contact data) {
        if (null != data) {
            this.contactId = data.contactId;
            this.lookupKey = data.lookupKey;
            this.sourceUri = data.sourceUri;
            this.nameKey = data.nameKey;
            this.starred = data.starred;
            this.photoId = data.photoId;
            this.primaryIndex = -1;
            this.altNameKey = data.altNameKey;
        }
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getLookupKey() {
        return this.lookupKey;
    }

    public void setDisplayName(String displayName) {
        // A null name is stored as the empty string.
        CollationKey newKey = T9Matcher.getCollator().getCollationKey(displayName == null ? "" : displayName);
        // altNameKey is rebuilt here only when an earlier key exists and differs from the new one.
        // On the first call it is left as it is, and getSortKey builds it while it is still null.
        if (!(this.nameKey == null || newKey.compareTo(this.nameKey) == 0)) {
            String key = newKey.getSourceString();
            this.altNameKey = T9Matcher.getCollator().getCollationKey(T9Matcher.addPinyinInitials(key == null ? "" : key));
        }
        this.nameKey = newKey;
        // Which name entry matches depends on the display name, so the cached primary index is
        // dropped.
        this.primaryIndex = -1;
    }

    /**
     * Collation keys are not serializable, so nameKey is written as its source string and built
     * again on reading; altNameKey is built again by getSortKey.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it at the same point in the
        // stream.
        out.writeObject(this.nameKey == null ? null : this.nameKey.getSourceString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String source = (String) in.readObject();
        // A null written by writeObject comes back as a null key. altNameKey stays null until
        // getSortKey needs it.
        this.nameKey = source == null ? null : T9Matcher.getCollator().getCollationKey(source);
    }

    public String getDisplayName(NameDisplayOrder displayOrder) {
        String displayValue = null;
        if (usesNicknameName(displayOrder)) {
            DataItem nickname = getPrimaryData(DataKind.NICKNAME);
            if (nickname != null) {
                return nickname.getValue();
            }
        }
        // DEFAULT_NAME and DEFAULT_NAME_NICKNAME skip the structured name and go straight to the
        // plain display name.
        if (!(displayOrder == NameDisplayOrder.DEFAULT_NAME || displayOrder == NameDisplayOrder.DEFAULT_NAME_NICKNAME)) {
            NameItem nameEntry = findPrimaryName();
            if (nameEntry != null) {
                displayValue = nameEntry.getDisplayName(displayOrder);
                if (!TextUtils.isEmpty(displayValue)) {
                    return displayValue;
                }
            }
        }
        // Falls back to the display name, which is "" when none was set.
        displayValue = getNameSource();
        return displayValue;
    }

    @SuppressWarnings("unchecked")
    public <T extends DataItem> ArrayList<T> getDataList(DataKind kind) {
        return (ArrayList<T>) dataLists[kind.ordinal()];
    }

    /**
     * dataId here is a list position, not a data id. A missing list or a position out of range
     * gives null instead of throwing.
     */
    public DataItem getDataAt(DataKind kind, int dataId) {
        ArrayList<DataItem> itemArray = dataLists[kind.ordinal()];
        if (itemArray == null || dataId < 0 || dataId >= itemArray.size()) {
            return null;
        }
        return itemArray.get(dataId);
    }

    /**
     * Searches by the items' data ids from the end and returns the last match, or null.
     */
    public DataItem getDataById(DataKind kind, long dataId) {
        ArrayList<DataItem> dataArray = getDataList(kind);
        if (dataArray != null) {
            int count = dataArray.size();
            while (true) {
                count--;
                if (count < 0) {
                    break;
                } else if (dataArray.get(count).getDataId() == dataId) {
                    return dataArray.get(count);
                }
            }
        }
        return null;
    }

    public PhoneItem getPrimaryPhone(PhoneDisplayMode displayMode) {
        int idx = findPhoneIndex(displayMode);
        return idx == -1 ? null : (PhoneItem) getDataAt(DataKind.PHONE, idx);
    }

    /**
     * True when any GROUP item carries this group id. Every item in that list is cast to
     * GroupItem.
     */
    public boolean isInGroup(long groupId) {
        ArrayList<DataItem> groupArray = getDataList(DataKind.GROUP);
        if (groupArray != null) {
            Iterator it = groupArray.iterator();
            while (it.hasNext()) {
                if (((GroupItem) it.next()).getGroupId() == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    public void addData(DataItem data) {
        // The contact id is set even when the item is empty and therefore not stored.
        data.setContactId(this.contactId);
        if (!data.isValueEmpty()) {
            DataKind kind = data.getKind();
            ArrayList<DataItem> dataList = dataLists[kind.ordinal()];
            if (dataList == null) {
                dataList = new ArrayList<>();
                dataList.add(data);
                dataLists[kind.ordinal()] = dataList;
                return;
            }
            // An entry with the same content is only replaced when the new one comes before it
            for (int count = dataList.size() - 1; count >= 0; count--) {
                DataItem currentEntry = dataList.get(count);
                if (data.hasSameContent(currentEntry)) {
                    if (!data.isBefore(currentEntry)) {
                        return;
                    }
                    dataList.remove(count);
                    // Only the last same-content entry is examined, because the loop stops at the
                    // first match from the end.
                    break;
                }
            }
            // A changed NAME list may change which entry findPrimaryName picks.
            if (data.getKind() == DataKind.NAME) {
                this.primaryIndex = -1;
            }
            int size = dataList.size();
            // The new item goes in before the first item it precedes, which keeps the list in
            // isBefore order, and items it does not precede stay ahead of it. Example: with the
            // list [A, C], and B before C but not before A, B lands at index 1.
            for (int i = 0; i < size; i++) {
                if (data.isBefore(dataList.get(i))) {
                    dataList.add(i, data);
                    return;
                }
            }
            // An item that precedes none is appended at the end.
            dataList.add(data);
        }
    }

    public boolean hasDataAt(DataKind kind, int dataId) {
        ArrayList<DataItem> itemArray = dataLists[kind.ordinal()];
        return itemArray != null && dataId >= 0 && dataId < itemArray.size();
    }

    public String getDataDisplayAt(DataKind kind, int dataId) {
        return getDataDisplayValue(kind, getDataAt(kind, dataId));
    }

    public CollationKey getSortKey(NameDisplayOrder displayOrder) {
        if (usesNicknameName(displayOrder)) {
            NicknameItem nickname = (NicknameItem) getPrimaryData(DataKind.NICKNAME);
            if (nickname != null) {
                // The nickname's own key is used, so nickname sorting does not depend on nameKey.
                return nickname.getNicknameKey();
            }
        }
        if (!(displayOrder == NameDisplayOrder.DEFAULT_NAME || displayOrder == NameDisplayOrder.DEFAULT_NAME_NICKNAME)) {
            NameItem nameEntry = findPrimaryName();
            if (nameEntry != null) {
                CollationKey key = nameEntry.getCollationKey(displayOrder);
                if (key != null) {
                    return key;
                }
            }
        }
        String plainString = getNameSource();
        // The key is cached after the first build. setDisplayName refreshes it when the name
        // changes, and after deserialization it is null and is built again here.
        if (this.altNameKey == null) {
            this.altNameKey = T9Matcher.getCollator().getCollationKey(T9Matcher.addPinyinInitials(plainString == null ? "" : plainString));
        }
        return this.altNameKey;
    }

    public void setSourceUri(String uri) {
        this.sourceUri = uri == null ? "" : uri;
    }

    public void removeData(DataItem data) {
        DataKind kind = data.getKind();
        ArrayList<DataItem> itemArray = dataLists[kind.ordinal()];
        if (itemArray != null) {
            // Removal goes through ArrayList.remove, which matches by equals. An emptied list is
            // replaced by null so that slots are never left empty.
            if (kind == DataKind.NAME) {
                this.primaryIndex = -1;
            }
            itemArray.remove(data);
            if (itemArray.isEmpty()) {
                dataLists[kind.ordinal()] = null;
            }
        }
        // The item is detached by setting its contact id to 0, even when it was not in the list.
        data.setContactId(0);
    }

    public boolean isStarred() {
        return this.starred;
    }

    /**
     * Works across every kind. It removes each item whose account id equals accountId, detaches
     * it, and returns whether anything was removed.
     */
    public boolean removeDataWithId(long accountId) {
        boolean removed = false;
        for (int i = dataLists.length - 1; i >= 0; i--) {
            ArrayList<DataItem> itemArray = dataLists[i];
            if (itemArray != null) {
                // Walking each list from the end keeps removals from shifting positions that have
                // not been visited yet.
                int count = itemArray.size();
                do {
                    count--;
                    if (count >= 0) {
                        DataItem item = itemArray.get(count);
                        if (item.getAccountId() == accountId) {
                            if (item.getKind() == DataKind.NAME) {
                                this.primaryIndex = -1;
                            }
                            removed = true;
                            itemArray.remove(count);
                            item.setContactId(0);
                        }
                    }
                } while (count >= 0);
                if (itemArray.isEmpty()) {
                    dataLists[i] = null;
                }
            }
        }
        return removed;
    }

    /**
     * Returns null when the kind has no list, or has several items with none flagged primary.
     */
    public DataItem getPrimaryData(DataKind kind) {
        int dataId = findPrimaryDataIndex(kind);
        if (dataId == -1) {
            return null;
        }
        return getDataAt(kind, dataId);
    }

    public boolean hasPhoto() {
        if (hasPhotoCache == null) {
            // The result is computed once. It is true only when the account found from
            // getDefaultDataId's value is a SIM account, and false when no account is found.
            Account account = ContactRepository.findAccount(getDefaultDataId());
            if (account == null) {
                this.hasPhotoCache = false;
            } else {
                this.hasPhotoCache = account.isSim();
            }
        }
        return this.hasPhotoCache.booleanValue();
    }

    public long getPhotoId() {
        return this.photoId;
    }

    public String getNameSource() {
        // Returns "" when no display name was set.
        return this.nameKey == null ? "" : this.nameKey.getSourceString();
    }

    public String getSourceUri() {
        return this.sourceUri;
    }

    public String getFileNameFromUri() {
        // An empty or unset URI is returned as it is, without formatting.
        if (TextUtils.isEmpty(this.sourceUri)) {
            return this.sourceUri;
        }
        String urlString = this.sourceUri;
        String displayName = urlString;
        // file: URIs use their last path segment. Any other URI asks its content provider for the
        // _display_name column. If the segment or column is null, no row comes back, or the query
        // throws, the whole URI string is what gets formatted.
        if (this.sourceUri.startsWith("file:")) {
            String fileName = Uri.parse(this.sourceUri).getLastPathSegment();
            if (fileName == null) {
                fileName = displayName;
            }
            displayName = fileName;
        } else {
            Cursor cursor;
            try {
                cursor = AppHelper.getContext().getContentResolver().query(Uri.parse(this.sourceUri), new String[]{"_display_name"}, null, null, null);
                if (cursor.moveToFirst()) {
                    String fileName = cursor.getString(0);
                    if (fileName == null) {
                        fileName = displayName;
                    }
                    displayName = fileName;
                }
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            } catch (Exception e2) {
            }
        }
        return FileNameUtils.formatFileName(displayName);
    }

    @Override
    public int hashCode() {
        // Only contactId is hashed, matching equals, so two contacts with the same id compare
        // equal whatever data they hold.
        return ArrayUtils.hash(this.contactId);
    }

    public long getPrimaryPhotoId() {
        long j = 0;
        // Returns the account id of the PHOTO item whose data id equals photoId. Returns 0 when
        // photoId is not positive or no such item exists.
        if (this.photoId > 0) {
            DataItem item = getDataById(DataKind.PHOTO, this.photoId);
            if (item != null) {
                j = item.getAccountId();
            }
        }
        return j;
    }

    public long getDefaultDataId() {
        // Prefers the primary name's account id. Without names it takes the first item of the
        // first non-null kind in DataKind order, and returns 0 when the contact has no data at
        // all.
        NameItem nameEntry = findPrimaryName();
        if (nameEntry == null) {
            for (int i = 0; i < this.dataLists.length; i++) {
                if (this.dataLists[i] != null) {
                    return this.dataLists[i].get(0).getAccountId();
                }
            }
            return 0;
        }
        return nameEntry.getAccountId();
    }

    public boolean hasNameOnly() {
        // True when there is no NAME data and the primary organization has a non-empty company
        // name.
        return countData(DataKind.NAME) == 0 && !TextUtils.isEmpty(getOrganizationTitle());
    }

    public boolean isFavoriteGroup() {
        ArrayList<DataItem> groupArray = getDataList(DataKind.GROUP);
        if (groupArray != null) {
            Iterator it = groupArray.iterator();
            while (it.hasNext()) {
                // True when GroupLoader.hasGroup accepts any of the contact's group ids.
                if (GroupLoader.hasGroup(((GroupItem) it.next()).getGroupId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean clearData() {
        // Detaches every item, empties every slot and returns whether any data was present. The
        // photo cache and the name keys are left untouched.
        boolean hasData = false;
        this.primaryIndex = -1;
        for (int i = this.dataLists.length - 1; i >= 0; i--) {
            ArrayList<DataItem> itemArray = this.dataLists[i];
            if (itemArray != null) {
                hasData = true;
                for (DataItem dataItem : itemArray) {
                    dataItem.setContactId(0);
                }
                this.dataLists[i] = null;
            }
        }
        return hasData;
    }

    public String getOrganizationTitle() {
        OrganizationItem organization = (OrganizationItem) getPrimaryData(DataKind.ORGANIZATION);
        return organization == null ? "" : organization.getCompanyName();
    }

    public boolean hasPhotoData() {
        // Needs both a positive photoId and at least one PHOTO item. photoId does not have to
        // match one of those items.
        return this.photoId > 0 && countData(DataKind.PHOTO) != 0;
    }

    public boolean hasPhotoForId() {
        // Also requires a PHOTO item whose data id is photoId.
        return hasPhotoData() && indexOfData(DataKind.PHOTO, this.photoId) != -1;
    }

    public Bitmap getPhotoBitmap() {
        if (hasPhotoData()) {
            ArrayList<DataItem> photoList = getDataList(DataKind.PHOTO);
            Bitmap photo = null;
            // First tries the item that matches photoId, then each PHOTO item in list order until
            // one loads. Returns null if every load fails. The matching item may be loaded a
            // second time in the fallback loop.
            int index = indexOfData(DataKind.PHOTO, this.photoId);
            if (index != -1) {
                PhotoItem photoItem = (PhotoItem) photoList.get(index);
                photo = ContactRepository.loadPhoto(this.contactId, photoItem.getDataId(), photoItem.getPhotoId());
            }
            // hasPhotoData guarantees a non-empty list here, so the fallback runs whenever the
            // first load gave null.
            if (!(photo != null || photoList == null || photoList.size() <= 0)) {
                int count = photoList.size();
                for (int i = 0; i < count; i++) {
                    if (photo != null) {
                        break;
                    }
                    PhotoItem photoItem = (PhotoItem) photoList.get(i);
                    photo = ContactRepository.loadPhoto(this.contactId, photoItem.getDataId(), photoItem.getPhotoId());
                    if (photo != null) {
                        return photo;
                    }
                }
            }
            return photo;
        }
        return null;
    }

    public DataItem getPhotoData() {
        if (!hasPhotoData()) {
            return null;
        }
        int index = indexOfData(DataKind.PHOTO, this.photoId);
        // Falls back to the primary PHOTO item, which is null when there are several and none is
        // flagged.
        return index == -1 ? getPrimaryData(DataKind.PHOTO) : getDataAt(DataKind.PHOTO, index);
    }

    public String getPrimaryNameValue() {
        NameItem name = findPrimaryName();
        // Returns the family name of the primary name entry, or "" when there are no names.
        return name == null ? "" : name.getFamilyName();
    }

    public String getPrimaryNameDisplay() {
        NameItem name = findPrimaryName();
        // Returns the given name of the primary name entry, or "" when there are no names.
        return name == null ? "" : name.getGivenName();
    }

    public Set<ContactGroup> getAccountSet() {
        return GroupLoader.getGroupsOfContact(this);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) object;
        if (this.contactId != other.contactId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints "NULL" for an unset lookup key. The name part comes from getNameSource, so it is
        // "" when no display name was set.
        return String.format("nID=%d; sLookup=%s; sName='%s'", new Object[]{Long.valueOf(this.contactId), this.lookupKey != null ? this.lookupKey : "NULL", getNameSource()});
    }

    /**
     * A single item counts as primary without any flag. With more items, the first flagged one
     * wins, and -1 means none is flagged. Example: two phones, both unflagged, give -1, so
     * findPhoneIndex falls back to its display mode.
     */
    public int findPrimaryDataIndex(DataKind kind) {
        ArrayList<DataItem> dataList = getDataList(kind);
        if (dataList == null) {
            return -1;
        }
        int count = dataList.size();
        if (count == 1) {
            return 0;
        }
        for (int i = 0; i < count; i++) {
            if (dataList.get(i).isPrimary()) {
                return i;
            }
        }
        return -1;
    }
}
