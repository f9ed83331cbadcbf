package net.bravidor.contact;

/**
 * Five start page choices, with NONE first.
 */
public enum StartPage
{
    NONE,
    LAST_SCREEN,
    CONTACTS,
    FAVORITES,
    PHONE
}
