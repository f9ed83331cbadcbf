/*
 * Orders ContactGroup objects by collated display name, then by account through the shared
 * comparator held in ContactListFilter, then by id.
 */
package net.bravidor.contact;

import net.bravidor.util.ContactGroup;
import net.bravidor.util.T9Matcher;

import java.util.Comparator;

final class GroupComparator implements Comparator
{
    public int compareGroups(ContactGroup g1, ContactGroup g2)
    {
        int compare = T9Matcher.getCollator().compare(g1.getDisplayName(), g2.getDisplayName());
        // The id is the final key, so groups with equal name and account still differ: ids 3 and 7
        // give a negative result.
        if (compare == 0)
            if ((compare = ContactListFilter.accountComparator.compare(g1.getAccount(), g2.getAccount())) == 0)
                compare = Long.compare(g1.getId(), g2.getId());
        return compare;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareGroups((ContactGroup) o1, (ContactGroup) o2);
    }
}
