/*
 * When the dialog closes, removes dialog 47 so the next showDialog(47) builds it afresh instead of
 * reusing the old one.
 */
package net.bravidor;

class RemoveDialog47DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog47DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(47);
    }
}
