/*
 * Removes managed dialog 1 on dismiss. PhoneFormatMenuListener shows dialog 1 for editing, so each
 * edit starts from a newly built dialog.
 */
package net.bravidor;

import android.content.DialogInterface;

class PhoneFormatDialog1DismissListener implements DialogInterface.OnDismissListener {
    final PreferencesPhoneFormatActivity activity;

    PhoneFormatDialog1DismissListener(PreferencesPhoneFormatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface di) {
        this.activity.removeDialog(1);
    }
}
