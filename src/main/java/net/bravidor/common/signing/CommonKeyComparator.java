/*
 * Orders keys by String.compareTo, comparing UTF-16 code units, so "Z" sorts before "a"; it keeps
 * sortedParams in ascending key order.
 */
package net.bravidor.common.signing;

import java.util.Comparator;

class CommonKeyComparator implements Comparator {

    CommonKeyComparator(net.bravidor.common.signing.CommonParams params) {
        this.params = params;
    }

    public int compareKeys(String key1, String key2)
    {
        return key1.compareTo(key2);
    }

    @Override
    public int compare(Object key1, Object key2)
    {
        // A key that is not a String throws ClassCastException.
        return compareKeys((String)key1, (String)key2);
    }

    final net.bravidor.common.signing.CommonParams params;
}
