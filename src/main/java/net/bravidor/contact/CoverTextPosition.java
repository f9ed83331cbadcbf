package net.bravidor.contact;

/**
 * Stored and loaded by ordinal, so constants must keep their order.
 */
public enum CoverTextPosition {
    NONE,
    ABOVE,
    _ABOVE_WITH_TYPE, // для обратной совместимости
    UNDER,
    _UNDER_WITH_TYPE, // для обратной совместимости
}
