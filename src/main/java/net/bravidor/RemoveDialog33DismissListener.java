/*
 * When the dialog closes, removes dialog 33 so the next showDialog(33) builds it afresh instead of
 * reusing the old one.
 */
package net.bravidor;

class RemoveDialog33DismissListener implements android.content.DialogInterface.OnDismissListener {
    final XPhoneActivity activity;

    RemoveDialog33DismissListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(android.content.DialogInterface dialog) {
        this.activity.removeDialog(33);
    }
}
