/*
 * Orders contact accounts: null before non-null, then by ascending getOrder, then by type label
 * and finally by display name, both through ContactsHelper's shared string comparator.
 */
package net.bravidor.data;

import java.util.Comparator;

import net.bravidor.engine.ContactAccount;
import net.bravidor.engine.ContactsHelper;

final class DataContacts$3 implements Comparator<ContactAccount> {
	public int compare(ContactAccount lhs, ContactAccount rhs) {
        // The same instance, including two nulls, compares equal.
        if (lhs == rhs) return 0;
        if (lhs == null) return -1;
        if (rhs == null) return 1;
        if (lhs.getOrder() != rhs.getOrder()) {
            return lhs.getOrder() < rhs.getOrder() ? -1 : 1;
        }
        int result = 0;
        if (0 == (result = ContactsHelper.getStringComparator().compare(lhs.getTypeLabel(), rhs.getTypeLabel()))){
            result = ContactsHelper.getStringComparator().compare(lhs.getDisplayName(), rhs.getDisplayName());
        }
        return result;
    }
}
