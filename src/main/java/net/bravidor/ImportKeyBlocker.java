/*
 * Consumes each key event on its dialog by returning true, so no key press, back included, is
 * passed on to the dialog.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ImportKeyBlocker implements DialogInterface.OnKeyListener {
    final XPhoneActivity activity;

    ImportKeyBlocker(XPhoneActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
