/*
 * Orders CallItem objects by title with the shared T9Matcher collator, exposed as a raw
 * Comparator.
 */
package net.bravidor.contact;

import net.bravidor.util.CallItem;
import net.bravidor.util.T9Matcher;

import java.util.Comparator;

final class CallItemComparator implements Comparator
{
    public int compareCalls(CallItem c1, CallItem c2)
    {
        return T9Matcher.getCollator().compare(c1.getTitle(), c2.getTitle());
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        // The casts throw ClassCastException if the sorted list holds anything but CallItem.
        return compareCalls((CallItem) o1, (CallItem) o2);
    }
}
