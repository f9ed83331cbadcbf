/*
 * Returns true for each key event whatever its key code or action, marking it handled so the
 * dialog never acts on keys.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockKeyListener implements DialogInterface.OnKeyListener {
    final XPhoneActivity activity;

    BlockKeyListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
