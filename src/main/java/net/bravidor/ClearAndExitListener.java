/*
 * On click, calls DialerHelper.dialWithOtherDialer with an empty string and then finishes the
 * hosting activity.
 */
package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.util.DialerHelper;

class ClearAndExitListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    ClearAndExitListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        DialerHelper.dialWithOtherDialer(this.activity, "");
        // Runs only after the dialer call has returned.
        this.activity.finish();
    }
}
