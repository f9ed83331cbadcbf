/*
 * Orders Account objects for sorting: null sorts first, then lower rank first, then the type label
 * and finally the display name, both compared with the shared T9Matcher collator.
 */
package net.bravidor.contact;

import net.bravidor.util.Account;
import net.bravidor.util.T9Matcher;

import java.util.Comparator;

final class AccountComparator implements Comparator
{
    public int compareAccounts(Account a1, Account a2)
    {
        int compare = -1;
        if (a1 == a2)
            compare = 0;
        else if (a1 == null)
            compare = -1;
        else if (a2 == null)
            compare = 1;
        else if (a1.getRank() != a2.getRank())
            compare = a1.getRank() < a2.getRank() ? -1 : 1;
        else if ((compare = T9Matcher.getCollator().compare(a1.getTypeLabel(), a2.getTypeLabel())) == 0)
            compare = T9Matcher.getCollator().compare(a1.getDisplayName(), a2.getDisplayName());

        return compare;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareAccounts((Account) o1, (Account) o2);
    }
}
