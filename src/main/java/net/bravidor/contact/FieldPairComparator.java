/*
 * Orders (FieldType, (first, second)) pairs by field type ordinal, then by the inner integers.
 */
package net.bravidor.contact;

import android.util.Pair;

import java.util.Comparator;

final class FieldPairComparator
        implements Comparator {
    public int comparePairs(
            final Pair<FieldType, Pair<Integer, Integer>> p1,
            final Pair<FieldType, Pair<Integer, Integer>> p2) {
        // Equal seconds fall back to first. Two non-negative seconds sort ascending; otherwise
        // descending, so (0,3) precedes (0,-1), giving -1 - 3 = -4.
        return p1.first.ordinal() != p2.first.ordinal()
                ? p1.first.ordinal() - p2.first.ordinal()
                : p1.second.second.equals(p2.second.second)
                ? p1.second.first - p2.second.first
                : (p1.second.second >= 0 && p2.second.second >= 0)
                ? p1.second.second - p2.second.second
                : p2.second.second - p1.second.second;
    }

    @Override
    public int compare(final Object p1, final Object p2) {
        return comparePairs(
                (Pair<FieldType, Pair<Integer, Integer>>) p1,
                (Pair<FieldType, Pair<Integer, Integer>>) p2);
    }
} // class FieldPairComparator
