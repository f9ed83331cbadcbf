/*
 * Declares an empty public class with no fields or methods.
 */
package net.bravidor.utils.net;

public class NetTypeUtil {
}
