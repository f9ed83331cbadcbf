/*
 * Dialog button handler whose click runs no code, so pressing it has no effect beyond what the
 * dialog itself does.
 */
package net.bravidor;

class CallGroupDeleteCancelListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CallGroupDeleteCancelListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int which) {
    }
}
