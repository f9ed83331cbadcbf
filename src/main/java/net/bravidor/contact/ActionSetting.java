/*
 * Five named action setting values, with no fields or behaviour.
 */
package net.bravidor.contact;

public enum ActionSetting
{
    CONTACT_ACTION,
    CONTACT_DETAILS,
    GROUP_SELECT,
    PANEL_MAIN,
    PANEL_BUTTONS
}
