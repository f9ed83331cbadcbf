/*
 * Consumes every key event sent to the dialog by always returning true, so Back and other keys
 * cannot dismiss it.
 */
package net.bravidor;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockBackKeyListener implements DialogInterface.OnKeyListener {
    final XPhoneActivity activity;

    BlockBackKeyListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
