package net.bravidor.contact;

/**
 * Five history limits: none, or 3, 7, 14 or 28 days.
 */
public enum HistoryLimit
{
    NONE,
    DAYS_3,
    DAYS_7,
    DAYS_14,
    DAYS_28
}
