/*
 * Ranks pairs only by callComparator on each group's first entry and ignores the search result,
 * and compare delegates to compareByName.
 */
package net.bravidor.contact;

import android.util.Pair;

import java.util.Comparator;

import net.bravidor.util.SearchResult;

/**
 * Orders search results by the first entry of their history group.
 */
final class PairNameComparator implements Comparator<Pair<SearchResult,HistoryGroup>> {
    public int compareByName(final Pair<SearchResult,HistoryGroup> p1,final Pair<SearchResult,HistoryGroup> p2){
        // Pairs whose first entries compare equal count as the same element in a TreeSet built
        // with this comparator.
        return PhonepadController.callComparator.compare(p1.second.getEntry(), p2.second.getEntry());
    }
    @Override
    public int compare(final Pair<SearchResult,HistoryGroup> p1,final Pair<SearchResult,HistoryGroup> p2){
        return compareByName(p1,p2);
    }
}
