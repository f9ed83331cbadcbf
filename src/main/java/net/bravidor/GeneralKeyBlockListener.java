/*
 * Key handler that returns true for every key, marking each event as consumed so the dialog itself
 * gets no key input, back included.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class GeneralKeyBlockListener implements DialogInterface.OnKeyListener {
    final PreferencesGeneralActivity activity;

    GeneralKeyBlockListener(PreferencesGeneralActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
