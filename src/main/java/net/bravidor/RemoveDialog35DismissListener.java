/*
 * When the dialog closes, removes dialog 35 so the next showDialog(35) builds a fresh instance
 * instead of reusing the old one.
 */
package net.bravidor;

class RemoveDialog35DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog35DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(35);
    }
}
