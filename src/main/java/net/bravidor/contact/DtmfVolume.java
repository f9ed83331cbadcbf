package net.bravidor.contact;

/**
 * Four DTMF volume levels, from NONE through SILENT, NORMAL, LOUD.
 */
public enum DtmfVolume
{
    NONE,
    SILENT,
    NORMAL,
    LOUD
}
