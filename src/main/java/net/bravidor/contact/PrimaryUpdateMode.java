package net.bravidor.contact;

/**
 * Declaration order fixes ordinal(); reordering constants changes their ordinal values.
 */
public enum PrimaryUpdateMode
{
    NEVER,

    ALWAYS,

    IF_PRIMARY_NOT_EXIST,

    IF_CALL_IS_NOT_PRIMARY
}
