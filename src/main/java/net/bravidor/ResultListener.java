/*
 * Callback interface that takes a single SimSlot result.
 */
package net.bravidor;

import net.bravidor.contact.SimSlot;

public interface ResultListener {
    void onResult(SimSlot simSlot);
}
