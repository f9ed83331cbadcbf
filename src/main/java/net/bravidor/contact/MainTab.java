package net.bravidor.contact;

/**
 * Available view states: favorites, phone pad, etc.
 */
public enum MainTab {
    /**
     * Persisted by ordinal under DM_S and DM_SP; keep the order stable.
     */
    FAVORITES, PHONEPAD, CONTACTS, DETAILS;
}
