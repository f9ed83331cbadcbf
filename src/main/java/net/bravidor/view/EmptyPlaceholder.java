/*
 * Declares an empty package-private class with no members.
 */
package net.bravidor.view;

class EmptyPlaceHolder {
}
