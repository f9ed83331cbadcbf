package net.bravidor.module.calllogs.t9;

/**
 * The dial input that a T9View types into.
 */
public interface T9Input {
    /** Where the cursor stands in the shown input. */
    int getCursorPosition();

    /** Told after a key has changed the input. */
    void onInputChanged(String text, int length);
}
