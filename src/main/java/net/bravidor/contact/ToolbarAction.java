package net.bravidor.contact;

/**
 * Actions that toolbar buttons can trigger; ordinals follow this order.
 */
public enum ToolbarAction {
    PHONE,
    FAVORITES,
    CONTACTS,
    DELETE,
    APPLY,
    DESELECT_ALL,
    SELECT_ALL,
    COLLAPSE,
    DIALPAD_EXPAND;
}
