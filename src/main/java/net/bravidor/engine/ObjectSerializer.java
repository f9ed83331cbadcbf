/*
 * Declares an empty class with no fields or methods.
 */
package net.bravidor.engine;

public class ObjectSerializer {
}
