/*
 * On click, removes managed dialog 15 from the activity, so a later showDialog(15) builds it
 * afresh.
 */
package net.bravidor;

import android.content.DialogInterface;

class DismissDialog15Listener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DismissDialog15Listener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(15);
    }
}
