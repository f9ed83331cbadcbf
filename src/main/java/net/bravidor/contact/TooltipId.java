package net.bravidor.contact;

/**
 * These values ARE persisted by ordinal - do not change or reorder,
 *   just add to the list at the end.
 */
public enum TooltipId {
    /**
     * Each ordinal is the key suffix; THEMES_SUPPORT is stored as APPLIED_TOOLTIP4.
     */
    GROUP_ADD_AND_EDIT,
    GROUP_ACTION_AND_DETAILS,
    GROUP_CUSTOMIZE,
    DETAILS_ACTION,
    THEMES_SUPPORT
}
