/*
 * Empty final class in this package that declares no members or constants.
 */
package net.bravidor;

public final class Manifest$permission {
}
