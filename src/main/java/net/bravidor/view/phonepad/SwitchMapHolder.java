/*
 * Declares an empty package-private class with no fields or methods.
 */
package net.bravidor.view.phonepad;

class SwitchMapHolder {
}
