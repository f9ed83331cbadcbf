/*
 * Orders pairs of a favorites action and an integer pair, first by the action's enum declaration
 * position and then by the first integer of the inner pair.
 */
package net.bravidor.data;

import android.util.Pair;

import java.util.Comparator;

final class DataHelper$1
    implements Comparator
{

    DataHelper$1()
    {
    }

    public int compare(Pair<DataFavorites.Action, Pair<Integer, Integer>> pair, Pair<DataFavorites.Action, Pair<Integer, Integer>> pair1)
    {
        // If the actions match, the inner first values decide: 5 and 3 give 2, so the first pair
        // sorts after the second.
        if(((DataFavorites.Action)pair.first).ordinal() != ((DataFavorites.Action)pair1.first).ordinal())
            return ((DataFavorites.Action)pair.first).ordinal() - ((DataFavorites.Action)pair1.first).ordinal();
        else
            return ((Integer)((Pair)pair.second).first).intValue() - ((Integer)((Pair)pair1.second).first).intValue();
    }

    @Override
    public int compare(Object o, Object o1)
    {
        // Raw Comparator entry point, which casts both arguments to Pair before delegating.
        return compare((Pair)o, (Pair)o1);
    }
}
