package net.bravidor.contact;

/**
 * Three plain modes; the enum holds no state or logic.
 */
public enum ViewMode {
    NORMAL,
    SELECT,
    GROUP_EDIT
}
