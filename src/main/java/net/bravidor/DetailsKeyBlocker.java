/*
 * Consumes every key event on its dialog by returning true, so no key, back included, reaches the
 * dialog's default handling.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DetailsKeyBlocker implements DialogInterface.OnKeyListener {
    final XPhoneActivity activity;

    DetailsKeyBlocker(XPhoneActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
