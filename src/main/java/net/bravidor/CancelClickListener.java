/*
 * Dialog button handler whose click runs no code, leaving any effect to the dialog itself.
 */
package net.bravidor;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    CancelClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
    }
}
