/*
 * Cancel handler for a phone-format dialog with an empty body; the dialog's default button
 * handling closes it.
 */
package net.bravidor;

import android.content.DialogInterface;

class PhoneFormatCancelListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneFormatActivity activity;

    PhoneFormatCancelListener(PreferencesPhoneFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
