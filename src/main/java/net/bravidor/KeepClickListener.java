/*
 * Dialog button handler whose click runs no code, so the choice has no effect here.
 */
package net.bravidor;

class KeepClickListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    KeepClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
    }
}
