/*
 * Checked exception whose message is the name of a method that could not be found or invoked.
 */
package net.bravidor.callrecorder;

class MethodNotFoundException extends Exception {
    public MethodNotFoundException(String info) {
        super(info);
    }
}
