/*
 * Holds one contact group's id, type, titles, account fields and visibility, plus a set of member
 * contacts that is created on first use. Equality and hashing use only the id, so a group keeps
 * the same identity in sets and maps after copyFrom refreshes its other fields. The starred flag
 * and the account are worked out on first request and cached. copyFrom clears both caches so they
 * are worked out again from the new values.
 */
package net.bravidor.engine;

import android.text.TextUtils;

import java.util.HashSet;

import net.bravidor.engine.data.DataDBContacts;
import net.bravidor.engine.data.DataDBGroups;

public class Group {
    private Boolean bStarred;
    private ContactAccount accAccount = null;
    /**
     * Stays null until getContacts is first called, so a group with no members allocates no set.
     */
    private HashSet<Contact> mContacts = null;
    private long lGroupId;
    private int mGroupType;
    private String sTitle;
    private String sSystemTitle;
    private String sAccountType;
    private String sAccountName;
    private boolean isVisible;

    public Group(long lGroupId, int mGroupType, String sTitle, String sSystemTitle, String sAccountType, String sAccountName, boolean bVisible) {
        this.lGroupId = lGroupId;
        this.mGroupType = mGroupType;
        // Null titles become empty strings so that isTitleEmpty and the title comparisons never
        // see null; the account type and name are kept as given and may be null.
        this.sTitle = sTitle == null ? "" : sTitle;
        this.sSystemTitle = sSystemTitle == null ? "" : sSystemTitle;
        this.sAccountType = sAccountType;
        this.sAccountName = sAccountName;
        this.isVisible = bVisible;
    }

    /**
     * The id and the member contacts are left as they are, so the group keeps its identity and
     * membership. The cached starred flag and account are cleared so they are worked out again.
     */
    public void copyFrom(Group other) {
        bStarred = null;
        accAccount = null;
        mGroupType = other.mGroupType;
        isVisible = other.isVisible;
        sTitle = other.sTitle;
        sSystemTitle = other.sSystemTitle;
        sAccountName = other.sAccountName;
        sAccountType = other.sAccountType;
    }

    public boolean isTitleEmpty() {
        return sTitle.length() == 0;
    }

    public boolean containsContact(Contact contact) {
        return getContacts().contains(contact);
    }

    public long getId() {
        return lGroupId;
    }

    public boolean addContact(Contact contact) {
        return getContacts().add(contact);
    }

    public int getGroupType() {
        return mGroupType;
    }

    public boolean removeContact(Contact contact) {
        return getContacts().remove(contact);
    }

    public HashSet<Contact> getContacts() {
        if (mContacts == null)
            mContacts = new HashSet<>(32);
        return mContacts;
    }

    public boolean isContactsEmpty() {
        // Reads the field directly rather than calling getContacts, so asking about an unused
        // group does not allocate its set.
        return mContacts == null || mContacts.isEmpty();
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object == this) {
            result = true;
        } else if (object instanceof Group) {
            Group anotherGroup = (Group) object;
            // Only the id is compared, which matches hashCode; two groups with the same id but
            // different titles are equal.
            result = (lGroupId == anotherGroup.lGroupId);
        }
        return result;
    }

    public String serialize() {
        return DataDBGroups.getGroupTitle(this);
    }

    public boolean isUserManaged() {
        // A group counts as user managed only when its system title is neither of the two built-in
        // names and an account is found for its type and name.
        return !TextUtils.equals(sSystemTitle, "Favorites")
                && !TextUtils.equals(sSystemTitle, "Frequent Contacts")
                && getAccount() != null;
    }

    public boolean isStarred() {
        // Worked out once from the title and cached until copyFrom replaces the title.
        if (bStarred == null) {
            bStarred = TextUtils.equals(sTitle, "Starred in Android");
        }
        return bStarred;
    }

    @Override
    public int hashCode() {
        return HashHelper.hashLong(lGroupId);
    }

    public String getTitle() {
        return sTitle;
    }

    public String getAccountName() {
        return sAccountName;
    }

    public String getAccountType() {
        return sAccountType;
    }

    public ContactAccount getAccount() {
        if (accAccount == null) {
            // A null lookup result leaves the cache empty, so each later call repeats the lookup
            // until one succeeds.
            accAccount = DataDBContacts.getAccount(sAccountType, sAccountName);
        }
        return accAccount;
    }

    @Override
    public String toString() {
        return String.format("Group: lID=%d, sTitle='%s', sSystem='%s', bVisible=%s, sAccType=%s, sAccName=%s", lGroupId, sTitle, sSystemTitle, isVisible ? "true" : "false",
                sAccountType, sAccountName);
    }
}
