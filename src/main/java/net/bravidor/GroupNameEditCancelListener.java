/*
 * Does nothing on click; the button only lets the dialog close and leaves the group name
 * unchanged.
 */
package net.bravidor;

import android.content.DialogInterface;

class GroupNameEditCancelListener implements DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    GroupNameEditCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
