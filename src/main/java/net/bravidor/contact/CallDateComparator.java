/*
 * Compares call entries by getDate, later dates first, and compare only delegates to
 * compareByDate.
 */
package net.bravidor.contact;

import java.util.Comparator;

import net.bravidor.util.CallEntry;

/** Orders call entries from newest to oldest. */
final class CallDateComparator implements Comparator<CallEntry>{
    public int compareByDate(final CallEntry e1,final CallEntry e2){
        final long d1 = e1.getDate();
        final long d2 = e2.getDate();
        // Explicit comparisons avoid the overflow that subtracting two longs could cause, and
        // equal dates give 0.
        return d1<d2?1:(d1>d2?-1:0);
    }
    @Override
    public int compare(final CallEntry e1,final CallEntry e2){
        return compareByDate(e1, e2);
    }
}
