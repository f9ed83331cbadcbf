package net.bravidor.contact;

/**
 * Three image kinds: contact, organization or group.
 */
public enum ImageKind
{
    CONTACT,
    ORGANIZATION,
    GROUP
}
