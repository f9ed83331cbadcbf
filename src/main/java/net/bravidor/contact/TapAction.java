package net.bravidor.contact;

/**
 * Ten tap actions, covering calls, messages, contact, history and a popup menu.
 */
public enum TapAction
{
    NONE,
    MAKE_CALL,
    OPEN_CONTACT,
    OPEN_POPUP_MENU,
    OPEN_HISTORY,
    SEND_MESSAGE,
    MAKE_CALL_SIM,
    MAKE_CALL_SIM1,
    MAKE_CALL_SIM2,
    MAKE_CALL_SIM3
}
