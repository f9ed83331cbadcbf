package net.bravidor;

import android.content.DialogInterface;

class CancelUninstallListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CancelUninstallListener(XPhoneActivity xphoneactivity) {
        activity = xphoneactivity;
    }

    /**
     * Empty handler: the click has no effect beyond default dialog handling.
     */
    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
