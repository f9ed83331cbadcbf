package net.bravidor.contact;

/**
 * Three dialpad sizes, declared from smallest to largest.
 */
public enum DialpadSize
{
    SMALL,
    MEDIUM,
    LARGE
}
