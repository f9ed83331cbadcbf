/*
 * Orders strings by String.compareTo, which compares UTF-16 code units, so null arguments throw
 * NullPointerException.
 */
package net.bravidor.contact;

import java.util.Comparator;

final class StringComparator implements Comparator<String>{
    public int compareStrings(final String s1,final String s2){
        return s1.compareTo(s2);
    }

    @Override
    public int compare(final String s1,final String s2){
        return s1.compareTo(s2);
    }	
}
