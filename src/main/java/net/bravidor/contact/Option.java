package net.bravidor.contact;

/**
 * Five call filter options: all calls, or one call type only.
 */
public enum Option
{
    ALL_CALLS,
    OUTGOING_CALLS,
    INCOMING_CALLS,
    REJECTED_CALLS,
    MISSED_CALLS
}
