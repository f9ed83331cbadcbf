/*
 * Ranks call log search pairs for sorted sets. Each tier counts only when the ones before it tie,
 * and the last tie-break applies PhonepadController.callComparator to each group's first entry.
 */
package net.bravidor.contact;

import android.util.Pair;

import java.util.Comparator;

import net.bravidor.util.SearchResult;

/**
 * Orders search results by match level, then group size, then match offset, then first entry.
 */
final class PairComparator implements Comparator<Pair<SearchResult,HistoryGroup>> {
    public int comparePairs(final Pair<SearchResult, HistoryGroup> p1,final Pair<SearchResult, HistoryGroup>p2){
        final int l1 = p1.first.getMatchLevel();
        final int l2 = p2.first.getMatchLevel();
        // A lower match level sorts first, e.g. levels 0 and 2 return -1.
        int r = l1-l2;
        if (r<0){
            return -1;
        } else if (r>0) {
            return 1;
        } else {
            int c1 = p1.second.size();
            int c2 = p2.second.size();
            // Larger groups sort first, e.g. sizes 5 and 2 return -1 for the five-entry group.
            if(c1<c2) {
                return 1;
            } else if (c1>c2) {
                return -1;
            } else {
                c1 = p1.first.getMatchOffset();
                c2 = p2.first.getMatchOffset();
                r = c1-c2;
                if (r<0){
                    return -1;
                } else if (r>0) {
                    return 1;
                } else {
                    // If this also returns 0, a TreeSet keeps only one of the two pairs.
                    return PhonepadController.callComparator.compare(p1.second.getEntry(), p2.second.getEntry());
                }
            }
        }
    }

    @Override
    public int compare(final Pair<SearchResult, HistoryGroup> p1,final Pair<SearchResult, HistoryGroup>p2){
        return comparePairs(p1,p2);
    }
}
