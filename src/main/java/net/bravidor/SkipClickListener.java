/*
 * Dialog button handler whose click runs no code, so skipping changes nothing here.
 */
package net.bravidor;

class SkipClickListener implements android.content.DialogInterface.OnClickListener {
    final XPhoneActivity activity;

    SkipClickListener(XPhoneActivity activity) {
        this.activity = activity;
    }

    public void onClick(android.content.DialogInterface dialog, int index) {
    }
}
