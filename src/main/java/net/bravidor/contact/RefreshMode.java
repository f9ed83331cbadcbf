package net.bravidor.contact;

/**
 * Details view refresh mode: typically refresh
 *   or an active photo replacement
 */
public enum RefreshMode {
    /**
     * Mode resets on the details panel always use NORMAL.
     */
    NORMAL, PREVIEW_AVATAR
}
