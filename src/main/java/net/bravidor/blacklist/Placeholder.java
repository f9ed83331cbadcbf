/*
 * Empty package-private class that declares no fields or methods.
 */
package net.bravidor.blacklist;

class Placeholder {
}
