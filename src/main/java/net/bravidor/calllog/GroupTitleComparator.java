/*
 * Orders contact groups by title using String.compareTo, so same-titled groups compare equal; any
 * other argument type fails the cast.
 */
package net.bravidor.calllog;

import java.util.Comparator;

import net.bravidor.util.ContactGroup;

final class GroupTitleComparator implements Comparator {

    public int compareTitles(ContactGroup left, ContactGroup right) {
        return left.getTitle().compareTo(right.getTitle());
    }

    @Override
    public int compare(Object left, Object right) {
        return compareTitles((ContactGroup)left, (ContactGroup)right);
    }
}
