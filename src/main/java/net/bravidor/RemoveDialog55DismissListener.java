/*
 * When the dialog closes, removes dialog 55 so the next showDialog(55) builds it afresh instead of
 * reusing the old one.
 */
package net.bravidor;

class RemoveDialog55DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog55DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(55);
    }
}
