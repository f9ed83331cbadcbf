/*
 * Orders pairs of SIM slot and number by the contact T9Matcher finds as best match for each
 * number; the slot plays no part.
 */
package net.bravidor.contact;

import android.util.Pair;

import net.bravidor.util.Contact;
import net.bravidor.util.DataKind;
import net.bravidor.util.T9Matcher;

import java.util.Comparator;

final class ContactMatchComparator implements Comparator
{
    public int compareMatches(Pair<SimSlot, String> m1, Pair<SimSlot, String> m2)
    {
        int compare;
        Pair<Contact, Integer> c1 = T9Matcher.findBestContact(m1.second);
        Pair<Contact, Integer> c2 = T9Matcher.findBestContact(m2.second);

        // A number without a contact sorts before one with a contact; two unmatched numbers
        // compare as plain strings, so "123" comes before "45".
        if (c1 == null || c2 == null)
        {
            if (c1 == null && c2 == null)
                compare = m1.second.compareTo(m2.second);
            else
                compare = c1 == null ? -1 : 1;
        } else
        {
            // Names use the history display-name setting; on a tie, the phone entries at the
            // matched indices decide the order.
            compare =   c1.first.getDisplayName(AppSettings.getHistoryName()).
                        compareTo(c2.first.getDisplayName(AppSettings.getHistoryName()));

            if (compare == 0)
                compare =   c1.first.getDataDisplayAt(DataKind.PHONE, c1.second).
                            compareTo(c2.first.getDataDisplayAt(DataKind.PHONE, c2.second));
        }

        return compare;
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return compareMatches((Pair<SimSlot, String>) o1, (Pair<SimSlot, String>) o2);
    }
}
