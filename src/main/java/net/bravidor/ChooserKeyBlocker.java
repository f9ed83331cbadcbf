/*
 * Swallows every key press on the dialog it is set on. Returning true marks each event as handled,
 * so keys such as back never reach the dialog's own handling.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ChooserKeyBlocker implements DialogInterface.OnKeyListener {
    final XPhoneActivity activity;

    ChooserKeyBlocker(XPhoneActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
