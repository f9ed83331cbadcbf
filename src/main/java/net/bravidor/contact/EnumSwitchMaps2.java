/*
 * Declares a package-private class with no members, visible only within this package.
 */
package net.bravidor.contact;

class EnumSwitchMaps2 {

}
