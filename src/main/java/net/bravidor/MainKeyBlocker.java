/*
 * Every key event on the attached dialog is reported as handled, so keys such as back have no
 * effect on that dialog.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MainKeyBlocker implements DialogInterface.OnKeyListener {
    final XPhoneActivity activity;

    MainKeyBlocker(XPhoneActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
