/*
 * Ten settings category constants with no fields or behaviour.
 */
package net.bravidor.contact;

public enum Category
{
    FLAGS,
    FONTS,
    LANGUAGE,
    COVER,
    DISPLAY_NAME,
    PHONEPAD,
    CONTACTS,
    OTHER,
    SKIN,
    ITEM_SIZE
}
