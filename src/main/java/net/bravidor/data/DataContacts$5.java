/*
 * Orders organizations by sort name through ContactsHelper's shared string comparator.
 */
package net.bravidor.data;

import java.util.Comparator;

import net.bravidor.engine.ContactsHelper;
import net.bravidor.engine.Organization;

final class DataContacts$5 implements Comparator<Organization> {
	@Override
	public int compare(Organization lhs, Organization rhs) {
        return ContactsHelper.getStringComparator().compare(lhs.getSortName(), rhs.getSortName());
    }
}
