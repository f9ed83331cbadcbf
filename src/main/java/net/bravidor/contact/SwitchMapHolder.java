package net.bravidor.contact;

/**
 * Holds the enum switch maps used by switch statements in this package.
 */
class SwitchMapHolder {}
