/*
 * When the dialog closes, removes dialog 42 so the next showDialog(42) builds it afresh instead of
 * reusing the old one.
 */
package net.bravidor;

class RemoveDialog42DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog42DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(42);
    }
}
