/*
 * Orders SectionIndex values by descending priority, then ascending position, so priority 5 at
 * position 9 comes before priority 3 at position 1; compare casts its raw arguments to
 * SectionIndex.
 */
package net.bravidor.util;

import java.util.Comparator;

final class SectionComparator implements Comparator
{
    public int compareOrder(final SectionIndex lhs, final SectionIndex rhs) {
        return (lhs.priority == rhs.priority) ? (lhs.position - rhs.position) : (rhs.priority - lhs.priority);
    }
    
    @Override
    public int compare(final Object lhs, final Object rhs) {
        return this.compareOrder((SectionIndex)lhs, (SectionIndex)rhs);
    }
}
