package net.bravidor.contact;

/**
 * Available details panel pages
 */
public enum DetailsPage {
    /**
     * Persisted by ordinal under DM_M; keep the order stable.
     */
    INFORMATION, HISTORY
}
