package net.bravidor.contact;

import java.util.Comparator;

/** Orders history groups by descending size, then by their first entry. */
final class HistoryGroupComparator implements Comparator<HistoryGroup>{
    public int compareGroups(final HistoryGroup g1, final HistoryGroup g2){
        final int p2 = g2.size();
        final int p1 = g1.size();
        // Larger groups come first: a 3-call group sorts before a 1-call group. Equal sizes defer
        // to callComparator on each group's first entry.
        return p1<p2?1:(p1>p2?-1:PhonepadController.callComparator.compare(g1.getEntry(), g2.getEntry()));
    }
    @Override
    public int compare(final HistoryGroup g1, final HistoryGroup g2){
        return compareGroups(g1, g2);
    }
}
