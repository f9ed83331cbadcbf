package net.bravidor;

import android.content.DialogInterface;

class CancelFieldEditClickListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CancelFieldEditClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty: a click has no effect beyond what the dialog itself does.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
