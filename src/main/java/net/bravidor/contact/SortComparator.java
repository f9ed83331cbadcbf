/*
 * Orders pairs of FieldType and an int pair by FieldType declaration order, then by the first int;
 * the second int never affects the result.
 */
package net.bravidor.contact;

import android.util.Pair;

import java.util.Comparator;

final class SortComparator implements Comparator<Pair<FieldType, Pair<Integer, Integer>>> {
    SortComparator() {
    }

    public int compareKeys(Pair<FieldType, Pair<Integer, Integer>> a, Pair<FieldType, Pair<Integer, Integer>> b) {
        return a.first.ordinal() != b.first.ordinal() ? a.first.ordinal() - b.first.ordinal() : a.second.first - b.second.first;
    }

    @Override
    public int compare(Pair<FieldType, Pair<Integer, Integer>> lhs, Pair<FieldType, Pair<Integer, Integer>> rhs) {
        return compareKeys(lhs, rhs);
    }
}
