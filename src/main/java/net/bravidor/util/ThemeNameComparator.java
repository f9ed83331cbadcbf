/*
 * Orders theme packages by display name, so a TreeSet built with it keeps only one package per
 * name.
 */
package net.bravidor.util;

import java.util.Comparator;

final class ThemeNameComparator implements Comparator<ThemePackage> {

    @Override
    public int compare(ThemePackage object1, ThemePackage object2) {
        return compareByName(object1, object2);
    }
    public int compareByName(ThemePackage object1, ThemePackage object2) {
            return object1.getName().compareTo(object2.getName());
    }
}
