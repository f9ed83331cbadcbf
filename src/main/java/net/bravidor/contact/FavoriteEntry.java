package net.bravidor.contact;

/**
 * Eleven favorite entry values; five names start with an underscore.
 */
public enum FavoriteEntry
{
    _NONE,
    FIRST_NAME,
    LAST_NAME,
    _SYSTEM_NAME,
    NICKNAME,
    _TYPE,
    DEFAULTS,
    _FIRST_LAST,
    _DEFAULT_NAME,
    MANUAL,
    AUTOMATICALLY
}
