/*
 * Removes managed dialog 2 of the phone-format screen when it is dismissed, so a later
 * showDialog(2) rebuilds it rather than reusing it.
 */
package net.bravidor;

import android.content.DialogInterface;

class PhoneFormatDialog2DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesPhoneFormatActivity activity;

    PhoneFormatDialog2DismissListener(PreferencesPhoneFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(2);
    }
}
