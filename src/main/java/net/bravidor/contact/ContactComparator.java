package net.bravidor.contact;

import java.util.Comparator;

import net.bravidor.util.Contact;
import net.bravidor.util.NameDisplayOrder;

final class ContactComparator implements Comparator<Contact> {
	@Override
	public int compare(Contact first, Contact second) {
		return this.compareContacts(first, second);
	}

	public int compareContacts(Contact first, Contact second) {
		NameDisplayOrder order = AppSettings.getDefaultSortOrder();
		int result = first.getSortKey(order).compareTo(second.getSortKey(order));
		// Equal sort keys put the higher id first. For ids 7 and 3, comparing 3 with 7 is negative,
		// so 7 sorts first.
		return result == 0?Long.compare(second.getId(), first.getId()):result;
	}
}
