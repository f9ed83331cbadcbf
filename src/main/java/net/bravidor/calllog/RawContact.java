/*
 * Value object that ties a raw contact id to its contact id and account, with value equality and a
 * readable string form.
 */
package net.bravidor.calllog;

import net.bravidor.util.Account;
import net.bravidor.util.ArrayUtils;

class RawContact {

    private long rawContactId;

    long contactId;

    private Account account;

    public RawContact(long rawContactId, long contactId, Account account) {
        this.rawContactId = rawContactId;
        this.contactId = contactId;
        this.account = account;
    }

    public long getRawContactId()  { return rawContactId; }

    public long getContactId()  { return contactId; }

    public Account getAccount()  { return account; }

    /**
     * Equal only when the raw id, contact id and account all match, with two null accounts
     * counting as equal. The hash uses just the raw id, so equal objects share a hash.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof RawContact) {
            RawContact that = (RawContact)o;
            return (this.rawContactId == that.rawContactId && this.contactId == that.contactId
                    && (this.account == null ? that.account == null : this.account.equals(that.account)));
        }
        return false;
    }

    @Override
    public int hashCode() { return ArrayUtils.hash(this.rawContactId); }

    @Override
    public String toString() {
        return String.format("Raw contact: lId=%d, lContactId=%d, acc=%s",
                rawContactId,
                contactId,
                account == null ? "null" : account.toString());
    }
}
