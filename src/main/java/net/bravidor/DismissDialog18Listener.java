/*
 * On click, removes managed dialog 18 from the activity, so a later showDialog(18) builds it
 * afresh.
 */
package net.bravidor;

import android.content.DialogInterface;

class DismissDialog18Listener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    DismissDialog18Listener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.removeDialog(18);
    }
}
