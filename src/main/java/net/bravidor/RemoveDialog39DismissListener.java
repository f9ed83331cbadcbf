/*
 * When the dialog closes, removes dialog 39 so the next showDialog(39) builds it afresh instead of
 * reusing the old one.
 */
package net.bravidor;

class RemoveDialog39DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog39DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(39);
    }
}
