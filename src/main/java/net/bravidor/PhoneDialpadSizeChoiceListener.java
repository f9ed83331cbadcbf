package net.bravidor;

import android.content.DialogInterface;

import net.bravidor.contact.AppSettings;
import net.bravidor.contact.DialpadSize;

class PhoneDialpadSizeChoiceListener implements DialogInterface.OnClickListener {
    final PreferencesPhoneActivity activity;
    final DialpadSize[] items;

    PhoneDialpadSizeChoiceListener(PreferencesPhoneActivity activity, DialpadSize[] items) {
        this.activity = activity;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int which) {
        // which indexes items directly, so items must list one size per dialog row, in row order.
        AppSettings.setDialpadSize(this.items[which]);
        dialog.dismiss();
    }
}
