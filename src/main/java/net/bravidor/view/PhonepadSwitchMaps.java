package net.bravidor.view;

/**
 * Declares an empty package-private class that has no fields or methods.
 */
class PhonepadSwitchMaps {
}
