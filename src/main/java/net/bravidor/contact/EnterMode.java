package net.bravidor.contact;

/**
 * Four enter modes: NONE, then SHORT, NORMAL and LONG.
 */
public enum EnterMode
{
    NONE,
    SHORT,
    NORMAL,
    LONG
}
