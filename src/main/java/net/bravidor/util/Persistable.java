package net.bravidor.util;

import android.content.SharedPreferences;

/**
 * State kept in shared preferences, written and read back through ChangeNotifier.
 */
public interface Persistable {
    /** Reads the state written by writeState. */
    void readState(SharedPreferences preferences);

    void writeState(SharedPreferences.Editor editor);

    /** Loads the stored state from its own preferences. */
    void loadState();

    /** Returns to the defaults before a stored state is read back. */
    void reset();

    /** Finishes the start once the state has been read back. */
    void initialize();
}
