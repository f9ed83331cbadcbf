/*
 * Declares an empty final class with no fields or methods.
 */
package net.bravidor.geocoder.bean;

public final class GeoBeanStub { }
