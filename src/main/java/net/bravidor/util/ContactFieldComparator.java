/*
 * Sorts contact field types into a fixed display order: compare delegates to compareFields, which
 * compares the ranks that orderOf returns.
 */
package net.bravidor.util;

import java.util.Comparator;

/*
 * Orders contact field types by their display position.
 */
final class ContactFieldComparator implements Comparator<ContactFieldType> {
	/**
	 * Ranks come from this table, not from enum order. NICKNAME gets 2 and sorts before
	 * ORGANIZATION at 3, while OTHER keeps 0 and so sorts ahead of NAME.
	 */
	public int orderOf(ContactFieldType value) {
		int retval = 0;
		switch (value) {
		case NAME:
			retval = 1;
			break;
		case NICKNAME:
			retval = 2;
			break;
		case ORGANIZATION:
			retval = 3;
			break;
		case PHONE:
			retval = 4;
			break;
		case EMAIL:
			retval = 5;
			break;
		case IM:
			retval = 6;
			break;
		case WEB:
			retval = 7;
			break;
		case ADDRESS:
			retval = 8;
			break;
		case NOTE:
			retval = 9;
			break;
		case OTHER:
			break;
		}
		return retval;
	}
	/**
	 * Returns only -1, 0 or 1, and equal ranks give 0.
	 */
	public int compareFields(ContactFieldType field1, ContactFieldType field2) {
		int num1 = orderOf(field1);
		int num2 = orderOf(field2);
		if (num1 < num2) {
			return -1;
		} else if (num1 > num2) {
			return 1;
		} else {
			return 0;
		}
	}
	@Override
	public int compare(ContactFieldType object1, ContactFieldType object2) {
		return compareFields(object1, object2);
	}
}
