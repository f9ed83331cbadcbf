/*
 * Declares an empty package-private class with no members or behavior.
 */
package net.bravidor.callrecorder;

class Placeholder {
}
