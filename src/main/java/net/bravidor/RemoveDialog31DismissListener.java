/*
 * When the dialog closes, removes dialog 31 so the next showDialog(31) builds it afresh instead of
 * reusing the old one.
 */
package net.bravidor;

class RemoveDialog31DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog31DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(31);
    }
}
