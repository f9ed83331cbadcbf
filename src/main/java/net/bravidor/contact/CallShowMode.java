/*
 * Three ways to show calls: none, grouped by phone or by contact.
 */
package net.bravidor.contact;

public enum CallShowMode
{
    NONE,
    GROUP_BY_PHONE,
    GROUP_BY_CONTACT
}
