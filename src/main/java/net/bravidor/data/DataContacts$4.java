/*
 * Orders groups by title with ContactsHelper's string comparator, then by account through
 * DataContacts.accountOrder, and last by the id difference, so same-titled groups stay apart.
 */
package net.bravidor.data;

import java.util.Comparator;

import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.Group;

final class DataContacts$4 implements Comparator<Group> {
	public int compare(Group lhs, Group rhs) {
        int result = 0;
        if (0 == (result = ContactsHelper.getStringComparator().compare(lhs.getTitle(), rhs.getTitle()))){
            if (0 == (result = DataContacts.accountOrder.compare(lhs.getAccount(), rhs.getAccount()))){
                result = (int) (lhs.getId() - rhs.getId());
            }
        }
        return result;
    }
}
