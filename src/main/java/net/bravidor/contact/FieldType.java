package net.bravidor.contact;

/**
 * FieldPairComparator sorts by ordinal, so this order is the sort order.
 */
public enum FieldType {
    NONE,
    PHONE,
    MESSAGE,
    EMAIL,
    SIP,
    IM,
    WEB,
    ADDRESS,
    EVENT,
    EXTRA,
    NOTE,
    NICKNAME,
    RELATION,
    GROUPS,
    RINGTONE,
    GEO
}; // enum FieldType
