/*
 * Orders groups by their raw titles with String.compareTo, which is case-sensitive; filterGroups
 * uses it for sorted results.
 */
package net.bravidor.engine.data;

import java.util.Comparator;

import net.bravidor.engine.Group;

final class DataDBGroups$1 implements Comparator<net.bravidor.engine.Group> {
    @Override
    public int compare(Group g1, Group g2) {
        return g1.getTitle().compareTo(g2.getTitle());
    }
}
