/*
 * Kinds of contact field; ContactFieldComparator ranks them by its own table.
 */
package net.bravidor.util;

public enum ContactFieldType {
    NAME,
    ORGANIZATION,
    PHONE,
    EMAIL,
    IM,
    WEB,
    ADDRESS,
    NOTE,
    NICKNAME,
    OTHER
}
