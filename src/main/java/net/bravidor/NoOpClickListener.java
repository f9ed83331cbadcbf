package net.bravidor;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    NoOpClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty: a click has no effect beyond what the dialog itself does.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
