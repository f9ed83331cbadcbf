package net.bravidor.contact;

/**
 * Ten language constants with no fields or behaviour.
 */
public enum Language
{
    ENGLISH,
    RUSSIAN,
    UKRANIAN,
    BOLGARIAN,
    HEBREW,
    KOREAN,
    PERSIAN,
    GREEK,
    ARABIC,
    CHINESE
}
