package net.bravidor.contact;

/**
 * Two customization values, DEFAULT and CUSTOM, with no behaviour.
 */
public enum CustomizationMode
{
    DEFAULT,

    CUSTOM
}
